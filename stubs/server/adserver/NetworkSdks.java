package adserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers of the ad networks whose SDK runs inside the app: the bundled network
 * SDK's (ycm.), AnMob's API (api.anmob.) and Baidu's API (mobads.baidu.). An ad request is answered
 * with the ad kept for its ad space in data/<network>/<key>.json, 404 when there is none. It also
 * serves the ads' landing pages and a placeholder picture; show and click reports are only recorded.
 */
final class NetworkSdks {

	private NetworkSdks() {
	}

	/** An ad request whose query parameter param names the ad space: data/dir/<key>.json. */
	static AdServer.Handler ad(String dir, String param) {
		return req -> {
			String key = req.params().get(param);
			if (key == null || !AdServer.safe(key))
				return AdServer.Reply.status(404);
			Path file = AdServer.DATA.resolve(dir).resolve(key + ".json");
			if (!Files.isRegularFile(file))
				return AdServer.Reply.status(404);
			return AdServer.Reply.json(Files.readString(file));
		};
	}

	/**
	 * /page/<id>: an ad's landing page. The bundled SDK's page (data/ycm/page.html) has a button for
	 * each call of the SDK's page script API.
	 */
	static AdServer.Reply page(AdServer.Request req) throws IOException {
		String id = req.path().substring("/page/".length());
		if (!AdServer.safe(id))
			return AdServer.Reply.status(404);
		String html = req.host().startsWith("ycm.") ? Files.readString(AdServer.DATA.resolve("ycm").resolve("page.html"))
				: "<html><body><h1>Ad " + id + "</h1></body></html>";
		return new AdServer.Reply(200, "text/html; charset=utf-8", html.replace("$ID", id).getBytes(StandardCharsets.UTF_8));
	}

	/** /img/<name>.png: a 64 by 64 picture in one colour. */
	static AdServer.Reply picture(AdServer.Request req) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x1E5AA8));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return AdServer.Reply.bytes("image/png", out.toByteArray());
	}
}
