/*
 * Drives the banner rotation of one layout. startRotate, pause and the timer decide when rotate
 * runs, and rotate posts a RationShowTask to the layout's handler. handleRation passes a clone on
 * to buildAndRequestAdapter, and the adapter reports back through requestAdSuccess or
 * requestAdFail. pendingKey and currentKey index adapterMap, so one requesting adapter and one
 * shown adapter are kept, and every replaced adapter goes through AdapterCleanupPoster. Adapters
 * are held only weakly, so getAdapter gives null once one is collected.
 */
package com.fendedex.sdk.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.controller.listener.SdkCoreListener;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.webview.LayoutUpdateTask;
import com.fendedex.sdk.webview.SdkLayout;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;

/**
 * The banner rotation engine of one SdkLayout. A turn starts with a weighted pick
 * (RationManager.nextRation(true)); a failed request goes on at once to the next ration by
 * priority (nextRation(false)). A shown ad, or a turn with no ration left, starts the next turn
 * after the cycle time, unless the layout is in manual refresh mode: then the core stops and
 * SdkLayout.refreshAd starts it again.
 * <p>
 * Each request of a turn adds "nid|type" to adsCount. The turn is reported once through
 * AdsCounter.countRib: bk 0 when its ad is in the layout (loadLayout), bk 1 when it ended blank.
 */
public class SdkCore implements SdkCoreListener {

    /** The layout the ads are shown in. */
    protected SdkLayout sdkLayout;
    /** The count of the turn under way; the adapters of the turn fill it too. */
    protected AdsCount adsCount;
    /** Adapter key (toString()) to the adapter, in the order they were built. */
    protected LinkedHashMap<String, WeakReference<SdkAdapter>> adapterMap = new LinkedHashMap<String, WeakReference<SdkAdapter>>();
    /** The adapter whose request is under way, and the one whose ad is shown. */
    protected String pendingKey;
    protected String currentKey;

    /** True until the first start, after pause and clearTasks, and in manual mode once a turn ended. */
    public boolean isStop = true;
    /** When the rotation timer fires (System.currentTimeMillis()); -1 when none is pending. */
    long nextRotateTime = -1L;

    private SdkListener listener;
    private RationManager rationManager;
    private Timer timer;

    /** The count and type of the ad last reported, until it is in the layout (loadLayout). */
    private AdsCount shownCount;
    private int shownType = -1;
    /** The type of the ad in the layout, -1 before the first. */
    private int currentType = -1;
    /** One click is counted per shown ad. */
    private boolean clickCounted = false;

    public SdkCore(SdkLayout layout, SdkListener listener) {
        this(layout);
        this.listener = listener;
    }

    protected SdkCore(SdkLayout layout) {
        this.sdkLayout = layout;
        this.rationManager = new RationManager(layout.configCenter);
        // adsCount is made after sdkLayout is set, because getContext reads the layout's activity
        // reference.
        this.adsCount = new AdsCount(getContext());
    }

    /**
     * Starts a stopped rotation: with isStart a new turn now, else the next turn after the cycle
     * time. A running rotation goes on as it is.
     */
    public void startRotate(boolean isStart) {
        L.d_developer("AdsMOGO SDK", "core startRotate " + isStart);
        // A running rotation ignores the call, so a second startRotate does not start a second
        // timer.
        if (!isStop) {
            return;
        }
        isStop = false;
        if (isStart) {
            rotate(1);
        } else {
            // cycleTime is in seconds, so 30 gives a delay of 30000 ms.
            scheduleRotate(getCycleTime() * 1000L, 1);
        }
    }

    /** The layout is hidden or lost the focus: no turn starts until startRotate. */
    public void pause() {
        L.d("AdsMOGO SDK", "core pause");
        isStop = true;
        // A callback from an adapter already under way may still schedule a timer, but rotate
        // returns at once while isStop is set.
        cancelTimer();
    }

    public void pauseCore() {
        pause();
    }

    public void resumeCore() {
        startRotate(false);
    }

    /** A rich-media ad holds the rotation until it calls startRotate(false). */
    public void adwoPuseRotate() {
        pause();
    }

    public void clearTasks() {
        pause();
    }

    public void clearCore() {
        clearTasks();
    }

    /** Finishes and clears every adapter of the core. */
    public void destroy() {
        for (WeakReference<SdkAdapter> ref : adapterMap.values()) {
            // Each adapter goes through AdapterCleanupPoster, the same path used when an adapter
            // is replaced.
            new AdapterCleanupPoster(this, ref).run();
        }
        // pendingKey and currentKey keep their values, but getAdapter finds nothing for them
        // afterwards.
        adapterMap.clear();
    }

    /**
     * Picks the next ration (1: the start of a turn, else the next by priority) and requests it on
     * the layout's thread; with none left the turn ends blank.
     */
    void rotate(int i) {
        if (isStop) {
            return;
        }
        Ration ration = null;
        try {
            // If RationManager throws, it is treated as having no ration, and the turn ends blank.
            ration = rationManager.nextRation(i == 1);
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "core getNextRation err:" + e);
        }
        L.i("AdsMOGO SDK", "core ration -->" + ration);
        if (ration != null) {
            sdkLayout.handler.post(new RationShowTask(this, ration));
        } else {
            // A blank turn is reported with bk 1 only if it requested something; a turn with no
            // request at all sends nothing.
            if (!adsCount.getNidAndType().isEmpty()) {
                new Thread(new CountContextTask(this, takeCount(1), getContext())).start();
            }
            nextTurn();
        }
    }

    /** Requests the shown ad's ration again. */
    void pinRation() {
        SdkAdapter adapter = getAdapter(currentKey);
        // This does nothing while the rotation is stopped or when the shown adapter is gone.
        if (!isStop && adapter != null) {
            sdkLayout.handler.post(new RationShowTask(this, adapter.getRation()));
        }
    }

    void handleRation(Ration ration) {
        // the factory and the adapter may change the ration, RationManager keeps its own
        buildAndRequestAdapter(ration.clone());
    }

    protected void buildAndRequestAdapter(Ration ration) {
        L.d_developer("AdsMOGO SDK", "buildAndRequestAdapter:  " + ration.name + "  " + ration.type);
        // a request still under way (the rotation was started again meanwhile) is dropped
        SdkAdapter pending = getAdapter(pendingKey);
        if (pending != null) {
            pending.rollBackLoad();
        }
        // LinkedHashMap accepts a null key, so with no pending request this removes nothing.
        new AdapterCleanupPoster(this, adapterMap.remove(pendingKey)).run();
        SdkAdapter adapter = SdkAdapterFactory.createAdapter(sdkLayout, ration, true);
        if (adapter == null) {
            L.d_developer("AdsMOGO SDK", "Request Adapter is null");
            // A ration with no adapter counts as a failed request: requestAdFail schedules
            // rotate(0) at once, which asks for the next ration by priority.
            requestAdFail(null);
            return;
        }
        // The key and the value are both "nid|type", so nid ab with type 2000 gives "ab|2000"; a
        // ration requested twice in one turn is kept once.
        adsCount.getNidAndType().put(ration.nid + "|" + ration.type, ration.nid + "|" + ration.type);
        // pendingKey and the map entry are set before handle, so requestAdFail called during
        // handle can find and remove this adapter.
        pendingKey = adapter.toString();
        adapterMap.put(pendingKey, new WeakReference<SdkAdapter>(adapter));
        adapter.setSdkCoreListener(this);
        adapter.setSdkCore(this);
        adapter.setAdCount(adsCount);
        // handle comes last, because the listener, core and count must be in place before the
        // adapter can report.
        adapter.handle();
    }

    @Override
    public void requestAdSuccess(ViewGroup view, int type) {
        showAd(new LayoutUpdateTask(sdkLayout, view, type), type);
    }

    @Override
    public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
        showAd(new LayoutUpdateTask(sdkLayout, view, type, width, height), type);
    }

    /**
     * The pending adapter's ad becomes the shown one: its view goes into the layout, the adapter
     * it replaces is finished, and the next turn is planned.
     */
    private void showAd(LayoutUpdateTask push, int type) {
        L.d_developer("AdsMOGO SDK", "core requestAdSuccess type:" + type);
        // The old shown adapter is cleaned up before currentKey moves on; with no ad shown yet,
        // the null key removes nothing.
        new AdapterCleanupPoster(this, adapterMap.remove(currentKey)).run();
        currentKey = pendingKey;
        pendingKey = null;
        // The turn's count is taken with bk 0 now, but it is sent only in loadLayout, once the
        // view is in the layout.
        shownCount = takeCount(0);
        shownType = type;
        clickCounted = false;
        // The view goes in on the layout's thread. nextTurn runs right away, so the cycle time
        // counts from the success rather than from the display.
        sdkLayout.handler.post(push);
        nextTurn();
    }

    @Override
    public void requestAdFail(ViewGroup view) {
        L.d_developer("AdsMOGO SDK", "core requestAdFail");
        if (view != null) {
            sdkLayout.handler.post(new RemoveViewTask(this, view));
        }
        new AdapterCleanupPoster(this, adapterMap.remove(pendingKey)).run();
        pendingKey = null;
        // With delay 0 and index 0, rotate runs at once on the timer thread and asks for the next
        // ration by priority, not for a new weighted pick.
        scheduleRotate(0, 0);
    }

    /** Banners do not play to an end. */
    @Override
    public void playEnd() {
    }

    @Override
    public void ErrorPlayEnd() {
    }

    /**
     * Called on a thread of its own once SdkLayout.pushSubView put the view in: the ad is on
     * screen, its turn is counted.
     */
    public void loadLayout(ViewGroup view) {
        // shownType becomes the current type only once the view is in. shownCount stays set, and
        // countClick passes it on with the click.
        currentType = shownType;
        if (shownCount != null) {
            // run() is called directly because loadLayout is already on a thread of its own.
            new CountContextTask(this, shownCount, getContext()).run();
        }
    }

    /** The layout was touched: the shown adapter's click() gives the ration to count. */
    public void handleTouchDown() {
        SdkAdapter adapter = getAdapter(currentKey);
        // An absent or collected adapter, or a click() that returns null, counts nothing.
        Ration ration = adapter == null ? null : adapter.click();
        if (ration != null) {
            countClick(ration);
        }
    }

    public void countClick(Ration ration) {
        // clickCounted is reset only in showAd, so repeated touches on one ad count once.
        if (clickCounted) {
            return;
        }
        clickCounted = true;
        L.d_developer("AdsMOGO SDK", "core countClick " + ration.name + " " + ration.type);
        // The shown ad's count goes with the click; before the first ad it is null.
        new Thread(new LayoutCountTask(this, sdkLayout, ration, shownCount)).start();
    }

    /** The type of the ad in the layout; pushSubView compares it with the incoming one. */
    public int getCurrentType() {
        return currentType;
    }

    public SdkListener getSdkListener() {
        return listener;
    }

    public void setSdkListener(SdkListener listener) {
        this.listener = listener;
    }

    /** Manual refresh stops after each turn; as SdkLayout decides it, with a cycle of 30 s or more. */
    private void nextTurn() {
        // Manual refresh takes effect only with a cycle of 30 s or more; with a cycle of 20 the
        // timer rotation goes on.
        if (sdkLayout.configCenter.isManualRefresh() && getCycleTime() >= 30) {
            L.d("AdsMOGO SDK", "core manual refresh mode, waiting for refreshAd");
            // clearTasks sets isStop, so the next startRotate is what resumes the rotation.
            clearTasks();
        } else {
            scheduleRotate(getCycleTime() * 1000L, 1);
        }
    }

    /**
     * Hands the turn's count over for its report (aid, country, ad type and bk filled in) and
     * starts a new one for the next turn.
     */
    private AdsCount takeCount(int bk) {
        // Adapters that were given the old count keep it; only adapters built from now on get the
        // new one.
        AdsCount count = adsCount;
        adsCount = new AdsCount(getContext());
        SdkConfigCenter center = sdkLayout.configCenter;
        count.setBk(bk);
        count.setAid(center.getAppid());
        count.setCn(center.adsMogoConfigDataList.getCurConfigData().getContent());
        // Ad type 16 is reported as 10, and any other ad type as 1.
        count.setAdtype(center.getAdType() == 16 ? 10 : 1);
        return count;
    }

    /** The banner cycle in seconds. */
    private int getCycleTime() {
        // This is read fresh each time, so a config change applies at the next schedule.
        return sdkLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime;
    }

    private void scheduleRotate(long delay, int index) {
        // Only one timer is alive at a time: a new schedule replaces a pending one, and
        // Timer.cancel ends its thread.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new RotateTimerTask(this, index), delay);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private SdkAdapter getAdapter(String key) {
        // A null key, a missing entry and a collected adapter all give null.
        WeakReference<SdkAdapter> ref = key == null ? null : adapterMap.get(key);
        return ref == null ? null : ref.get();
    }

    private Context getContext() {
        // This may be null once the activity is collected.
        return sdkLayout.activityReference.get();
    }
}
