package com.fendedex.sdk.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.controller.listener.SdkCoreListener;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.webview.SdkLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * The banner rotation engine of one SdkLayout. It picks a ration, builds its adapter on the
 * layout's handler, shows the view the adapter reports, counts it and schedules the next turn.
 * <p>
 * A turn: startRotate or the cycle timer picks a ration (RationManager.nextRation(true), a
 * weighted start). A failed request moves on at once to the next ration by priority
 * (nextRation(false)). When none is left, the turn ends blank and a new start follows after the
 * cycle time. A shown ad also starts a new turn after the cycle time, unless the layout is in
 * manual refresh mode; then the core stops and waits for SdkLayout.refreshAd.
 * <p>
 * Counting: each request of a turn adds "nid|type" to adsCount's nidAndType. The turn is reported
 * once through AdsCounter.countRib: with bk 0 when an ad is shown (the last entry is the shown
 * one), with bk 1 when the turn ended without an ad. Clicks are counted once per shown ad.
 * <p>
 * Adapters call back from any thread; view work goes to the layout's handler and network work
 * to the layout's scheduler (or a new thread when the scheduler is shut down). The state below
 * is guarded by this core's lock; adapter methods are called outside it.
 */
public class SdkCore implements SdkCoreListener {

    /** Banner cycle when the config gives none, in seconds (the default of Extra.cycleTime). */
    private static final int DEFAULT_CYCLE_SECONDS = 30;
    /**
     * A request with no answer after this long is given up and the turn goes on. Adapters time
     * out by themselves before that (by default SdkAdapter.TIMEOUT_TIME, 15 s, plus at most 8 s);
     * this only guards against one that never answers.
     */
    private static final long REQUEST_GIVE_UP_MS = 60000L;
    /**
     * The replaced adapter is finished this long after the new view was pushed, so its view can
     * play the exit transition (about 800 ms) before the adapter clears it.
     */
    private static final long RETIRE_DELAY_MS = 2000L;

    /** The layout this core rotates ads in. */
    protected SdkLayout sdkLayout;
    /** The counting parameters of the current turn, shared with the adapters (setAdCount). */
    protected AdsCount adsCount;
    /**
     * Adapters by key (the adapter's toString()), held weakly: SdkAdapter.mogoAdapterList holds
     * them until clearCache. Holds the pending and the current adapter.
     */
    protected Map<String, WeakReference<SdkAdapter>> adapterMap;
    /** Key of the adapter whose request is under way; null when none is. */
    protected String pendingKey;
    /** Key of the adapter whose ad is shown. */
    protected String currentKey;

    /**
     * True while the core does not rotate (before the first start, after pause, clearTasks, and in
     * manual refresh mode once an ad is shown). SdkLayout restarts a stopped core.
     */
    public volatile boolean isStop = true;
    /** When the pending rotation timer is due (System.currentTimeMillis()); -1 when none is. */
    volatile long nextRotateTime = -1L;

    private SdkListener listener;

    private RationManager rationManager;
    /** The config center rationManager was built from; a new one rebuilds it. */
    private SdkConfigCenter rationCenter;

    /** One timer thread for the core; the pending RotateTimerTask, if any, and its due time. */
    private Timer timer;
    private RotateTimerTask rotateTask;
    private int rotateIndex;
    /**
     * Due time of the live timer task, or Long.MAX_VALUE when none is live. A cancelled task that
     * already started finds a later time here, or MAX_VALUE, and does nothing.
     */
    private long rotateDue = Long.MAX_VALUE;
    /** What was left of the timer when the rotation was paused; -1 when nothing is left. */
    private long remainingTime = -1L;
    private int remainingIndex = 1;

    /** A request is under way: picked, and not yet answered. */
    private boolean requesting = false;
    /** The ration of the request under way, as RationManager gave it. */
    private Ration pendingRation;
    /** The ration last requested, for the blank report of a turn that ends without an ad. */
    private Ration lastRequestedRation;
    /** The ration of the shown ad, as RationManager gave it; pinRation requests it again. */
    private Ration currentRation;

    /** Held by pauseCore/adwoPuseRotate: no new turn starts until resumeCore or startRotate. */
    private boolean held = false;
    private boolean destroyed = false;

    /** The count of the shown ad, for its clicks (third-party click URLs, s2s fields). */
    private AdsCount clickCount;
    /** The shown ad whose click was already counted. */
    private String clickCountedKey;

    /** The type of the ad on screen, for SdkLayout.pushSubView; -1 before the first. */
    private volatile int currentType = -1;
    /**
     * The view last pushed into the layout: the outgoing view of the next push (the layout's
     * lastSubView, as the core is the only caller of pushSubView).
     */
    private volatile WeakReference<ViewGroup> lastView;

    /**
     * Pushes a successful ad's view into the layout; posted to the layout's handler.
     */
    private final class AdShowTask implements Runnable {
        private final String key;
        private final Ration ration;
        private final ViewGroup view;
        private final int type;
        private final int width;
        private final int height;

        AdShowTask(String key, Ration ration, ViewGroup view, int type, int width, int height) {
            this.key = key;
            this.ration = ration;
            this.view = view;
            this.type = type;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            showAd(key, ration, view, type, width, height);
        }
    }

    public SdkCore(SdkLayout layout, SdkListener listener) {
        this(layout);
        this.listener = listener;
    }

    protected SdkCore(SdkLayout layout) {
        this.sdkLayout = layout;
        this.adapterMap = new LinkedHashMap<String, WeakReference<SdkAdapter>>();
        Context context = getContext();
        if (context != null) {
            adsCount = new AdsCount(context);
        }
    }

    // ---------------------------------------------------------------- start, pause, stop

    /**
     * Starts or resumes the rotation. A paused cycle goes on with the time it had left; a running
     * one (timer pending or request under way) is left as it is; otherwise a ration is picked now,
     * a weighted start when isStart is true.
     */
    public void startRotate(boolean isStart) {
        L.d_developer("AdsMOGO SDK", "core startRotate");
        synchronized (this) {
            if (destroyed) {
                L.w("AdsMOGO SDK", "core startRotate: core is destroyed");
                return;
            }
            isStop = false;
            held = false;
            continueRotation(isStart);
        }
    }

    /**
     * Stops the rotation while the layout is hidden or without focus: the timer is cancelled and
     * what was left of it is kept for the next startRotate. A request under way still shows its
     * ad when it succeeds.
     */
    public void pause() {
        L.d("AdsMOGO SDK", "core pause");
        synchronized (this) {
            isStop = true;
            suspendRotation();
        }
    }

    /**
     * Holds the rotation of the shown ad (the timer stops, its time left is kept) without stopping
     * the core; resumeCore goes on.
     */
    public void pauseCore() {
        L.d("AdsMOGO SDK", "core pauseCore");
        synchronized (this) {
            held = true;
            suspendRotation();
        }
    }

    /**
     * Ends a hold of pauseCore or adwoPuseRotate: the timer goes on with the time it had left.
     */
    public void resumeCore() {
        L.d("AdsMOGO SDK", "core resumeCore");
        synchronized (this) {
            held = false;
            if (!isStop && !destroyed) {
                continueRotation(true);
            }
        }
    }

    /**
     * Holds the rotation while a rich-media ad is open (S2sRmViewListener.onAdStop);
     * startRotate or resumeCore goes on.
     */
    public void adwoPuseRotate() {
        L.d("AdsMOGO SDK", "core adwoPuseRotate");
        pauseCore();
    }

    /**
     * Cancels the rotation timer and forgets the time left; the core is stopped until the next
     * startRotate.
     */
    public void clearTasks() {
        L.d("AdsMOGO SDK", "core clearTasks");
        synchronized (this) {
            cancelRotate();
            remainingTime = -1L;
            isStop = true;
        }
    }

    /**
     * Ends the core: clearTasks, the timer thread ends, and every adapter is finished and cleared
     * (on the layout's thread). Later adapter answers are ignored.
     */
    public void destroy() {
        L.d("AdsMOGO SDK", "core destroy");
        clearTasks();
        List<WeakReference<SdkAdapter>> refs = new ArrayList<WeakReference<SdkAdapter>>();
        synchronized (this) {
            destroyed = true;
            requesting = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            refs.addAll(adapterMap.values());
            adapterMap.clear();
            pendingKey = null;
            currentKey = null;
            pendingRation = null;
            currentRation = null;
            clickCount = null;
        }
        for (WeakReference<SdkAdapter> ref : refs) {
            silence(ref);
            runOnLayoutThread(new AdapterCleaner(this, ref, false));
        }
    }

    /**
     * Finishes and clears the adapter of the shown ad; its view stays in the layout.
     */
    public void clearCore() {
        WeakReference<SdkAdapter> ref = null;
        synchronized (this) {
            if (currentKey != null) {
                ref = adapterMap.remove(currentKey);
            }
            currentKey = null;
            currentRation = null;
            clickCount = null;
        }
        if (ref != null) {
            silence(ref);
            runOnLayoutThread(new AdapterCleaner(this, ref, false));
        }
    }

    // ---------------------------------------------------------------- the turn

    /**
     * The rotation timer's entry (RotateTimerTask): 1 starts a new turn (nextRation(true)), any
     * other value goes on to the next ration (nextRation(false)). A request still unanswered when
     * its give-up timer fires is dropped first.
     */
    void rotate(int i) {
        synchronized (this) {
            if (System.currentTimeMillis() < rotateDue) {
                // a task cancelled or replaced after it had started
                return;
            }
            rotateTask = null;
            rotateDue = Long.MAX_VALUE;
            nextRotateTime = -1L;
            if (destroyed || isStop || held) {
                L.d("AdsMOGO SDK", "core rotate: rotation is stopped");
                return;
            }
            boolean isStart = i == 1;
            if (requesting) {
                L.w("AdsMOGO SDK", "core rotate: no answer from " + pendingRation + ", given up");
                WeakReference<SdkAdapter> dropped = dropPending();
                silence(dropped);
                new AdapterCleanupPoster(this, dropped).run();
                isStart = false;
            }
            pick(isStart);
        }
    }

    /**
     * The refresh hook (CoreRefreshTask): requests the shown ad's ration again, so the slot keeps
     * its network; with no ad shown yet, a new turn starts. Does nothing while stopped or while a
     * request is under way.
     */
    void pinRation() {
        synchronized (this) {
            if (destroyed || isStop || held || requesting) {
                return;
            }
            if (currentRation == null) {
                pick(true);
            } else {
                L.d("AdsMOGO SDK", "core pinRation " + currentRation);
                startRequest(currentRation);
            }
        }
    }

    /**
     * Runs on the layout's thread (RationShowTask): builds and starts the adapter of the ration,
     * unless the rotation stopped since it was picked.
     */
    void handleRation(Ration ration) {
        synchronized (this) {
            if (destroyed || isStop || held) {
                // stopped before the request began; the next start picks again
                requesting = false;
                pendingRation = null;
                remainingTime = -1L;
                cancelRotate();
                return;
            }
        }
        try {
            // the factory and the adapter may change the ration (type, nid); they get a copy
            buildAndRequestAdapter(ration.clone());
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "core handleRation err:" + e);
            requestFailed(null);
        }
    }

    /**
     * Builds the banner adapter of the ration (the factory's banner classes, isServerRation true),
     * records the request in adsCount and starts it. No adapter counts as a failed request.
     */
    protected void buildAndRequestAdapter(Ration ration) {
        L.d_developer("AdsMOGO SDK", "buildAndRequestAdapter:  " + ration.name + "  " + ration.type);
        SdkAdapter adapter = SdkAdapterFactory.createAdapter(sdkLayout, ration, true);
        if (adapter == null) {
            L.d_developer("AdsMOGO SDK", "Request Adapter is null");
            requestFailed(null);
            return;
        }
        String key = adapter.toString();
        AdsCount count;
        synchronized (this) {
            if (adsCount == null) {
                Context context = getContext();
                if (context != null) {
                    adsCount = new AdsCount(context);
                }
            }
            count = adsCount;
            if (count != null) {
                recordRequest(count, ration);
                // lists of the last request's ad; the shown ad keeps its own in clickCount
                count.setImpList(null);
                count.setClickList(null);
            }
            pendingKey = key;
            adapterMap.put(key, new WeakReference<SdkAdapter>(adapter));
        }
        L.d_developer("AdsMOGO SDK", String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
                ration.key, ration.nid, ration.type, ration.name));
        // set before handle(), whose answer may come at once
        adapter.setSdkCoreListener(this);
        adapter.setSdkCore(this);
        if (count != null) {
            adapter.setAdCount(count);
        }
        adapter.handle();
    }

    // ---------------------------------------------------------------- adapter answers

    @Override
    public void requestAdSuccess(ViewGroup view, int type) {
        adReceived(view, type, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
        adReceived(view, type, width, height);
    }

    @Override
    public void requestAdFail(ViewGroup view) {
        requestFailed(view);
    }

    /**
     * Banners do not play; an ad that reports its end makes the next turn start now.
     */
    @Override
    public void playEnd() {
        synchronized (this) {
            if (destroyed || isStop || held || requesting) {
                return;
            }
            L.d("AdsMOGO SDK", "core playEnd");
            pick(true);
        }
    }

    /**
     * An ad that failed while it played: a failed request when one is under way, else as playEnd.
     */
    @Override
    public void ErrorPlayEnd() {
        boolean pending;
        synchronized (this) {
            pending = requesting;
        }
        if (pending) {
            requestFailed(null);
        } else {
            playEnd();
        }
    }

    /**
     * Called on a thread of its own (LayoutLoadThread) once pushSubView has put the view into the
     * layout. The core recorded the view when it pushed it and counted the turn already, so this
     * only logs that the view is in place.
     */
    public void loadLayout(ViewGroup view) {
        L.d("AdsMOGO SDK", "core loadLayout " + view);
    }

    // ---------------------------------------------------------------- clicks

    /**
     * The layout was touched: the shown ad's adapter says whether that is a click (click() returns
     * its ration) and the click is counted.
     */
    public void handleTouchDown() {
        SdkAdapter adapter;
        synchronized (this) {
            adapter = adapterOf(currentKey);
        }
        if (adapter == null) {
            return;
        }
        Ration ration = null;
        try {
            ration = adapter.click();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "core handleTouchDown err:" + e);
        }
        if (ration != null) {
            countClick(ration);
        }
    }

    /**
     * Counts a click on the ration's ad (AdsCounter.countClick) off the main thread, once per
     * shown ad.
     */
    public void countClick(Ration ration) {
        if (ration == null) {
            L.w("AdsMOGO SDK", "core countClick: ration is null");
            return;
        }
        AdsCount count;
        synchronized (this) {
            if (currentKey != null) {
                if (currentKey.equals(clickCountedKey)) {
                    L.d("AdsMOGO SDK", "core countClick: already counted for this ad");
                    return;
                }
                clickCountedKey = currentKey;
            }
            count = clickCount != null ? clickCount : adsCount;
        }
        L.d_developer("AdsMOGO SDK", "core countClick " + ration.name + " " + ration.type);
        if (sdkLayout != null) {
            runInBackground(new LayoutCountTask(this, sdkLayout, ration, count));
        }
    }

    // ---------------------------------------------------------------- state for the layout

    /**
     * The network type of the ad on screen, -1 before the first.
     */
    public int getCurrentType() {
        return currentType;
    }

    public SdkListener getSdkListener() {
        return listener;
    }

    public void setSdkListener(SdkListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------- internals

    /**
     * Goes on after a start or resume; the lock is held.
     */
    private void continueRotation(boolean isStart) {
        if (rotateTask != null) {
            // already running: the cycle or the request's give-up timer is pending
            return;
        }
        if (remainingTime >= 0) {
            long left = remainingTime;
            remainingTime = -1L;
            scheduleRotate(left, remainingIndex);
            return;
        }
        if (requesting) {
            scheduleRotate(REQUEST_GIVE_UP_MS, 0);
            return;
        }
        pick(isStart);
    }

    /**
     * Picks the next ration and posts its request; with none left the turn ends blank and a new
     * one starts after the cycle. The lock is held.
     */
    private void pick(boolean isStart) {
        SdkConfigCenter center = sdkLayout != null ? sdkLayout.configCenter : null;
        Ration ration = null;
        if (center == null) {
            L.e("AdsMOGO SDK", "core has no config center");
        } else {
            if (rationManager == null || rationCenter != center) {
                rationManager = new RationManager(center);
                rationCenter = center;
            }
            try {
                ration = rationManager.nextRation(isStart);
            } catch (Exception e) {
                L.e("AdsMOGO SDK", "core getNextRation err:" + e);
            }
        }
        L.i("AdsMOGO SDK", "core ration -->" + ration);
        if (ration != null) {
            startRequest(ration);
            return;
        }
        AdsCount blank = takeTurnCount(1, lastRequestedRation);
        if (blank != null) {
            L.d_developer("AdsMOGO SDK", "core no ad in this turn, count blank");
            runInBackground(new CountContextTask(this, blank, getContext()));
        }
        scheduleNextTurn();
    }

    /**
     * Posts the request of the ration to the layout's thread, with a give-up timer. The lock is
     * held.
     */
    private void startRequest(Ration ration) {
        requesting = true;
        pendingRation = ration;
        lastRequestedRation = ration;
        scheduleRotate(REQUEST_GIVE_UP_MS, 0);
        sdkLayout.handler.post(new RationShowTask(this, ration));
    }

    /**
     * Schedules the next turn after the cycle time; in manual refresh mode the core stops instead,
     * so that SdkLayout.refreshAd can start it. The lock is held.
     */
    private void scheduleNextTurn() {
        if (isManualRefresh()) {
            L.d("AdsMOGO SDK", "core manual refresh mode, waiting for refreshAd");
            cancelRotate();
            remainingTime = -1L;
            isStop = true;
            return;
        }
        long delay = cycleMillis();
        if (isStop || held) {
            cancelRotate();
            remainingTime = delay;
            remainingIndex = 1;
        } else {
            scheduleRotate(delay, 1);
        }
    }

    /**
     * A request answered with an ad; the lock is not held. The view is shown on the layout's
     * thread.
     */
    private void adReceived(ViewGroup view, int type, int width, int height) {
        if (view == null) {
            // a banner needs a view to show
            L.w("AdsMOGO SDK", "core requestAdSuccess without a view, type:" + type);
            requestFailed(null);
            return;
        }
        String key;
        Ration ration;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            if (!requesting) {
                // a late answer of a request given up or replaced
                L.w("AdsMOGO SDK", "core requestAdSuccess without a request, ignored, type:" + type);
                key = null;
                ration = null;
            } else {
                requesting = false;
                cancelRotate();
                key = pendingKey;
                ration = pendingRation;
                pendingKey = null;
                pendingRation = null;
            }
        }
        if (key == null) {
            if (!isShownView(view)) {
                sdkLayout.handler.post(new RemoveViewTask(this, view));
            }
            return;
        }
        L.d_developer("AdsMOGO SDK", "core requestAdSuccess type:" + type);
        if (width == 0 || width < ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (height == 0 || height < ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        sdkLayout.handler.post(new AdShowTask(key, ration, view, type, width, height));
    }

    /**
     * On the layout's thread: makes the ad current, pushes its view, counts the turn and plans the
     * next one. The adapter it replaces is finished a little later.
     */
    private void showAd(String key, Ration ration, ViewGroup view, int type, int width, int height) {
        WeakReference<SdkAdapter> replaced = null;
        AdsCount impression;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            if (currentKey != null && !currentKey.equals(key)) {
                replaced = adapterMap.remove(currentKey);
            }
            currentKey = key;
            currentRation = ration;
            clickCountedKey = null;
            SdkAdapter adapter = adapterOf(key);
            Ration shown = adapter != null && adapter.getRation() != null ? adapter.getRation() : ration;
            impression = takeTurnCount(0, shown);
            clickCount = impression != null ? impression : adsCount;
            scheduleNextTurn();
        }
        // a view already on screen is not pushed again: pushSubView would take it for the
        // outgoing one and remove it
        if (!isShownView(view)) {
            WeakReference<ViewGroup> out = lastView;
            try {
                sdkLayout.pushSubView(out != null ? out.get() : null, view, type, width, height);
            } catch (Exception e) {
                L.e("AdsMOGO SDK", "core pushSubView err:" + e);
            }
            lastView = new WeakReference<ViewGroup>(view);
        }
        // after the push, which compares the new type with the one on screen
        currentType = type;
        if (impression != null) {
            runInBackground(new CountContextTask(this, impression, getContext()));
        }
        if (replaced != null) {
            silence(replaced);
            sdkLayout.handler.postDelayed(new AdapterCleaner(this, replaced, false), RETIRE_DELAY_MS);
        }
    }

    /**
     * A request failed; the lock is not held. The failed view goes, the adapter is finished, and
     * the turn goes on with the next ration.
     */
    private void requestFailed(ViewGroup view) {
        WeakReference<SdkAdapter> failed;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            if (!requesting) {
                L.w("AdsMOGO SDK", "core requestAdFail without a request, ignored");
                failed = null;
            } else {
                L.d_developer("AdsMOGO SDK", "core requestAdFail " + pendingRation);
                cancelRotate();
                remainingTime = -1L;
                failed = dropPending();
            }
        }
        if (view != null && !isShownView(view)) {
            sdkLayout.handler.post(new RemoveViewTask(this, view));
        }
        if (failed == null) {
            return;
        }
        silence(failed);
        new AdapterCleanupPoster(this, failed).run();
        synchronized (this) {
            // a stopped core picks again on its next start
            if (!destroyed && !isStop && !held && !requesting) {
                pick(false);
            }
        }
    }

    /**
     * Ends the request under way and returns its adapter. The lock is held.
     */
    private WeakReference<SdkAdapter> dropPending() {
        WeakReference<SdkAdapter> ref = null;
        if (pendingKey != null) {
            ref = adapterMap.remove(pendingKey);
        }
        requesting = false;
        pendingKey = null;
        pendingRation = null;
        return ref;
    }

    /**
     * Detaches the adapter from this core, so a late answer is not taken for a later request's.
     */
    private void silence(WeakReference<SdkAdapter> ref) {
        SdkAdapter adapter = ref != null ? ref.get() : null;
        if (adapter != null) {
            adapter.setSdkCoreListener(null);
        }
    }

    /**
     * Adds the request to the turn as "nid|type" (AdsCounter splits the entries on "|").
     */
    @SuppressWarnings("unchecked")
    private static void recordRequest(AdsCount count, Ration ration) {
        if (count.getNidAndType() == null) {
            count.setNidAndType(new LinkedHashMap());
        }
        String entry = ration.nid + "|" + ration.type;
        count.getNidAndType().put(entry, entry);
    }

    /**
     * Takes the requests of the turn out of adsCount into a report: bk 0 when the ration's ad is
     * shown, 1 when the turn ended without an ad. Null when the turn has no request. The lock is
     * held.
     */
    @SuppressWarnings("unchecked")
    private AdsCount takeTurnCount(int bk, Ration ration) {
        if (adsCount == null) {
            return null;
        }
        HashMap entries = adsCount.getNidAndType();
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        AdsCount count = adsCount.clone();
        // clone() leaves the mac id out; the s2s click signature needs it
        count.setMacid(adsCount.getMacid());
        count.setNidAndType(new LinkedHashMap(entries));
        entries.clear();
        count.setBk(bk);
        SdkConfigCenter center = sdkLayout.configCenter;
        if (center != null) {
            count.setAid(center.getAppid());
            count.setCn(getCountry(center));
            count.setAdtype(getStatAdType(center.getAdType()));
        }
        if (ration != null) {
            count.setNid(ration.nid);
            count.setType(String.valueOf(ration.type));
            count.setActionTag(ration.tag);
            // an empty domain would give the host "imp.<second domain>" alone
            count.setThirdDomain(TextUtils.isEmpty(ration.thirdDomain) ? null : ration.thirdDomain);
        } else {
            count.setThirdDomain(null);
        }
        return count;
    }

    /**
     * The country of the config (SdkConfigData.getContent()), else the layout's own.
     */
    private static String getCountry(SdkConfigCenter center) {
        String country = null;
        try {
            country = center.adsMogoConfigDataList.getCurConfigData().getContent();
        } catch (Exception e) {
            country = null;
        }
        if (TextUtils.isEmpty(country)) {
            country = center.getCountryCode();
        }
        return country;
    }

    /**
     * The ad type code of the statistics server, as AdsCounter.countClick maps it.
     */
    private static int getStatAdType(int adType) {
        switch (adType) {
        case 8:
            return 11;
        case 16:
            return 10;
        case 128:
            return 6;
        default:
            return 1;
        }
    }

    /**
     * Manual refresh as SdkLayout.updateAdState and refreshAd decide it (the host asked for it and
     * cycleTime >= 30000). The core must agree with the layout, or nobody starts the next ad.
     */
    private boolean isManualRefresh() {
        SdkConfigCenter center = sdkLayout.configCenter;
        try {
            return center != null && center.isManualRefresh()
                    && center.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime >= 30000;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The banner cycle in ms; Extra.cycleTime is in seconds.
     */
    private long cycleMillis() {
        int seconds = 0;
        try {
            seconds = sdkLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime;
        } catch (Exception e) {
            seconds = 0;
        }
        if (seconds <= 0) {
            seconds = DEFAULT_CYCLE_SECONDS;
        }
        return seconds * 1000L;
    }

    /**
     * Replaces the pending timer task with one that calls rotate(index) after delay ms. The lock is
     * held.
     */
    private void scheduleRotate(long delay, int index) {
        cancelRotate();
        if (destroyed) {
            return;
        }
        if (delay < 0) {
            delay = 0;
        }
        // taken before schedule(), so the task never runs before this time
        long due = System.currentTimeMillis() + delay;
        RotateTimerTask task = new RotateTimerTask(this, index);
        try {
            if (timer == null) {
                timer = new Timer("SdkCore rotation", true);
            }
            timer.schedule(task, delay);
        } catch (IllegalStateException e) {
            // the timer's thread has ended; a new one takes over
            timer = new Timer("SdkCore rotation", true);
            timer.schedule(task, delay);
        }
        rotateTask = task;
        rotateIndex = index;
        rotateDue = due;
        nextRotateTime = due;
    }

    /**
     * The lock is held.
     */
    private void cancelRotate() {
        if (rotateTask != null) {
            rotateTask.cancel();
            rotateTask = null;
            if (timer != null) {
                timer.purge();
            }
        }
        rotateDue = Long.MAX_VALUE;
        nextRotateTime = -1L;
    }

    /**
     * Cancels the timer and keeps what was left of it. The lock is held.
     */
    private void suspendRotation() {
        if (rotateTask != null) {
            remainingTime = Math.max(0L, rotateDue - System.currentTimeMillis());
            remainingIndex = rotateIndex;
        }
        cancelRotate();
    }

    private SdkAdapter adapterOf(String key) {
        if (key == null) {
            return null;
        }
        WeakReference<SdkAdapter> ref = adapterMap.get(key);
        return ref != null ? ref.get() : null;
    }

    private boolean isShownView(ViewGroup view) {
        WeakReference<ViewGroup> ref = lastView;
        return ref != null && view != null && ref.get() == view;
    }

    private Context getContext() {
        if (sdkLayout == null || sdkLayout.activityReference == null) {
            return null;
        }
        return (Context) sdkLayout.activityReference.get();
    }

    /**
     * Network work: on the layout's scheduler, or a new thread when it no longer takes tasks.
     */
    private void runInBackground(Runnable task) {
        Scheduler scheduler = sdkLayout != null ? sdkLayout.scheduler : null;
        if (scheduler == null || scheduler.schedule(task, 0, TimeUnit.MILLISECONDS)) {
            new Thread(task).start();
        }
    }

    /**
     * Adapter work: now when on the layout's thread, else posted to it.
     */
    private void runOnLayoutThread(Runnable task) {
        Handler handler = sdkLayout != null ? sdkLayout.handler : null;
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
