/*
 * Runs one small deferred action, chosen by the int kind fixed at construction, on a single target
 * object that run() casts to the type that kind expects. Each run() performs exactly one
 * operation, from rebuilding a toolbar menu to starting a wrapped worker or setting up upload
 * components. Kind 15 is tested before the switch. Every kind with no case of its own, including
 * 29 from the UploadService constructor, falls into the default branch. Kind 23 reposts the same
 * instance each animation frame until its drag scroll stops. Kind 26 relies on the two helper
 * methods that read and clear invalidated table ids.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.google.android.gms.internal.ads.CE;
import com.google.android.gms.internal.ads.Zw;
import com.google.android.gms.internal.ads.uc;
import com.google.android.gms.internal.consent_sdk.zzg;

import app.wrapper.TaggedAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

/**
 * Both fields are final, so an instance repeats the same action on the same target every time it
 * runs.
 */
public final class TaskRunnable implements Runnable
{
    /**
     * Must match the type of target, because run() casts target according to kind; a mismatched
     * pair fails with ClassCastException when run, not when built.
     */
    public final int kind;
    public final Object target;

    /**
     * Fixes kind 12 and keeps only the response; the task argument is not stored.
     */
    public TaskRunnable(services.SignInTask task, signin.SignInResponse response)
    {
        this.kind = 12;
        this.target = response;
    }

    /**
     * Fixes kind 27, so run() asks the alarm's service to schedule its next upload; only the alarm
     * is stored.
     */
    public TaskRunnable(measurement.UploadAlarm alarm, boolean flag)
    {
        this.kind = 27;
        this.target = alarm;
    }

    /**
     * Kind 29 has no case in run(), so these instances take the default branch, which builds and
     * starts the upload components of the stored service.
     */
    public TaskRunnable(measurement.UploadService service, startup.StartupConfig config)
    {
        this.kind = 29;
        this.target = service;
    }

    /**
     * Used for every other kind; the caller must pass a target of the type that run() casts to for
     * that kind.
     */
    public TaskRunnable(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Holds the read side of the database's closeLock while checking for and reading invalidated
     * ids. It returns early when the tracker is not initialized, no refresh is pending, or a
     * transaction is open. Observers are visited only after the lock is released.
     */
    private final void notifyInvalidatedTables()
    {
        Lock lock = ((roomdb.InvalidationTracker)target).database.closeLock.readLock();
        Set invalidated = null;
        try
        {
            lock.lock();
            // Early returns here and below still pass through the finally block, so the read lock
            // is released on every path.
            if(!((roomdb.InvalidationTracker)target).ensureInitialized())
            {
                return;
            }
            // compareAndSet consumes the pending flag, so of several runs queued for one request
            // only the first gets past this line.
            if(!((roomdb.InvalidationTracker)target).pendingRefresh.compareAndSet(true, false))
            {
                return;
            }
            // The pending flag was already cleared above, so a request that meets an open
            // transaction is dropped here rather than kept for a later run.
            if(((SQLiteDatabase)((roomdb.InvalidationTracker)target).database.openHelper.getWritableDatabase().db).inTransaction())
            {
                return;
            }
            roomdb.RoomDb database = ((roomdb.InvalidationTracker)target).database;
            // With write-ahead logging, the read and the cleanup run inside one explicit
            // transaction. If the query throws, setTransactionSuccessful is skipped, but
            // endTransaction still runs in the finally.
            if(database.writeAheadLogging)
            {
                sqlite.DatabaseWrapper writableDatabase = database.openHelper.getWritableDatabase();
                writableDatabase.beginTransaction();
                try
                {
                    invalidated = queryInvalidatedIds();
                    writableDatabase.setTransactionSuccessful();
                }
                finally
                {
                    writableDatabase.endTransaction();
                }
            }
            else
            {
                invalidated = queryInvalidatedIds();
            }
        }
        catch(IllegalStateException | SQLiteException exception)
        {
            // a closed or failing database just skips this refresh
        }
        finally
        {
            lock.unlock();
        }

        // Early returns leave the method before this point, so invalidated is null here only when
        // an exception was caught; both null and an empty set skip the observers.
        if(invalidated != null && !invalidated.isEmpty())
        {
            collection.ObserverMap observers = ((roomdb.InvalidationTracker)target).observers;
            // Iteration happens under the observers map's monitor and outside the close lock
            // released above.
            synchronized(observers)
            {
                collection.MapIterator iterator = (collection.MapIterator)((roomdb.InvalidationTracker)target).observers.iterator();
                if(iterator.hasNext())
                {
                    ((roomdb.ObserverEntry)((Map.Entry)iterator.next()).getValue()).getClass();
                    throw null;
                }
            }
        }
    }

    /**
     * Collects column 0 of every modification-log row flagged invalidated = 1 into a HashSet, so
     * repeated ids collapse into one entry. An empty result returns an empty set and runs no
     * cleanup statement. The method takes no lock itself; notifyInvalidatedTables calls it while
     * holding the close lock.
     */
    public HashSet queryInvalidatedIds()
    {
        HashSet hashSet = new HashSet();
        Cursor cursor = ((roomdb.InvalidationTracker)target).database.query(new support.SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 6));
        try
        {
            while(cursor.moveToNext())
            {
                // getInt reads the first column of each row, and the int is boxed into an Integer
                // for the set.
                hashSet.add(cursor.getInt(0));
            }
        }
        finally
        {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }

        if(!hashSet.isEmpty())
        {
            // clears the invalidated flags that were just read
            ((roomdb.InvalidationTracker)target).cleanupStatement.execute();
        }
        return hashSet;
    }

    @Override
    public final void run()
    {
        // Kind 15 is handled before the switch, which has no case 15. The value is read and
        // replaced inside one synchronized block, and the call that consumes it runs after the
        // monitor is released.
        if(kind == 15)
        {
            Object pending;
            synchronized(((androidx.lifecycle.A_2)target).a)
            {
                pending = ((androidx.lifecycle.A_2)target).f;
                ((androidx.lifecycle.A_2)target).f = androidx.lifecycle.A_2.k;
            }
            ((androidx.lifecycle.A_2)target).d(pending);
            return;
        }

        switch(kind)
        {
            case 28:
            {
                // Kind 28 records a move to the background. It checks the worker thread, logs,
                // sets backgroundFlag, stops the session timer when the config allows, and logs an
                // event named "_ab" with origin "auto".
                measurement.BackgroundTransition transition = (measurement.BackgroundTransition)target;
                CE ce = transition.tracker;
                ((measurement.SessionTracker)ce.F).checkOnWorkerThread();
                measurement.SessionTracker tracker = (measurement.SessionTracker)ce.F;
                measurement.MeasurementLogger logger = ((measurement.MeasurementApp)tracker.app).logger;
                measurement.MeasurementApp.requireLogger(logger);
                logger.verbose.log("Application going to the background");
                measurement.MeasurementApp app = (measurement.MeasurementApp)tracker.app;
                measurement.MeasurementPrefs measurementPrefs = app.prefs;
                measurement.MeasurementApp.requirePrefs(measurementPrefs);
                // The flag is set before the timer and event steps, so it stays set even if a
                // later step throws.
                measurementPrefs.backgroundFlag.set(true);
                Bundle bundle = new Bundle();
                // When skipsSessionTimer() is true, the pending timer stays scheduled and no
                // elapsed time is recorded.
                if(!app.config.skipsSessionTimer())
                {
                    session.SessionTimer timer = tracker.sessionTimer;
                    ((measurement.PendingTimer)timer.callback).cancel();
                    // The time recorded comes from the transition object rather than a fresh clock
                    // read.
                    timer.record(transition.elapsedRealtime, false, false);
                }
                measurement.EventLogger eventLogger = app.eventLogger;
                measurement.MeasurementApp.requireEventLogger(eventLogger);
                // The event carries an empty Bundle and is stamped with the transition's own
                // eventTime.
                eventLogger.logEvent(transition.eventTime, bundle, "auto", "_ab");
                return;
            }

            case 27:
                ((measurement.UploadAlarm)target).service.scheduleNext();
                return;

            case 26:
                // Kind 26 runs an invalidation refresh on a roomdb.InvalidationTracker target.
                notifyInvalidatedTables();
                return;

            case 25:
            {
                // Kind 25 rebuilds the toolbar menu through the window callback for panel 0.
                appbar.ToolbarBar toolbarBar = (appbar.ToolbarBar)target;
                Window.Callback callback = toolbarBar.windowCallback;
                Menu menu = toolbarBar.getMenu();
                menus.MenuModel menuModel;
                if(menu instanceof menus.MenuModel)
                {
                    menuModel = (menus.MenuModel)menu;
                }
                else
                {
                    menuModel = null;
                }

                // Item-change dispatch is paused while the menu is cleared and refilled, then
                // resumed in finally even if the callback throws. A menu that is not a MenuModel
                // is rebuilt without pausing.
                if(menuModel != null)
                {
                    menuModel.stopDispatchingItemsChanged();
                }

                try
                {
                    menu.clear();
                    // The || short-circuits, so onPreparePanel runs only when onCreatePanelMenu
                    // returned true. For example, create true and prepare false leads to a second
                    // clear, which leaves the menu empty rather than half built.
                    if(!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu))
                    {
                        menu.clear();
                    }
                }
                finally
                {
                    if(menuModel != null)
                    {
                        menuModel.startDispatchingItemsChanged();
                    }
                }
                return;
            }

            case 24:
                ((StaggeredGridLayoutManager)target).E0();
                return;

            case 23:
            {
                // keeps scrolling the list while the dragged item sits past its edges
                recycler.ItemDragHelper helper = (recycler.ItemDragHelper)target;
                // Without a selected item there is nothing to scroll, and this run does not repost
                // itself, so the loop ends.
                if(helper.selected == null)
                {
                    return;
                }

                // Long.MIN_VALUE in dragScrollStartTime marks that no scroll is in progress. In
                // that case elapsed stays 0; otherwise it is the milliseconds since scrolling
                // began.
                long elapsed = 0L;
                long now = System.currentTimeMillis();
                long startTime = helper.dragScrollStartTime;
                if(startTime != Long.MIN_VALUE)
                {
                    elapsed = now - startTime;
                }

                recycler.LayoutManagerBase layoutManager = helper.recyclerView.getLayoutManager();

                // The Rect is created once and then reused on every frame.
                if(helper.tmpRect == null)
                {
                    helper.tmpRect = new Rect();
                }

                View itemView = helper.selected.itemView;
                Rect bounds = helper.tmpRect;

                RecyclerView layout = layoutManager.recyclerView;

                // With no RecyclerView attached to the layout manager, the bounds fall back to an
                // empty rect, so only position and padding count below.
                if(layout == null)
                {
                    bounds.set(0, 0, 0, 0);
                }
                else
                {
                    bounds.set(layout.M(itemView));
                }

                int scrollX;
                // scrollX stays negative only when dragging left (dX < 0) and the item's left
                // edge, less bounds.left and the left padding, is past the start. For example,
                // selectedStartX 10 and dX -30 give currentX -20; with bounds.left 0 and
                // paddingLeft 8, scrollX is -28.
                if(layoutManager.canScrollHorizontally())
                {
                    int currentX = (int)(helper.selectedStartX + helper.dX);
                    scrollX = currentX - helper.tmpRect.left - helper.recyclerView.getPaddingLeft();
                    float dx = helper.dX;
                    // This block replaces the left value unless dX < 0 and that value is negative.
                    // Dragging right measures how far the right edge plus bounds.right passes the
                    // list width minus right padding. For example, width 100, currentX 950,
                    // bounds.right 0, list width 1000 and paddingRight 20 give 70. A result of
                    // zero or less, or dX of zero, yields 0.
                    if(!(dx < 0F) || scrollX >= 0)
                    {
                        if(!(dx > 0F))
                        {
                            scrollX = 0;
                        }
                        else
                        {
                            scrollX = helper.selected.itemView.getWidth() + currentX + helper.tmpRect.right
                                    - (helper.recyclerView.getWidth() - helper.recyclerView.getPaddingRight());
                            if(scrollX <= 0)
                            {
                                scrollX = 0;
                            }
                        }
                    }
                }
                else
                {
                    scrollX = 0;
                }

                int scrollY;
                // The vertical amount mirrors the horizontal one, using top and bottom bounds,
                // height and padding in place of left and right.
                if(layoutManager.canScrollVertically())
                {
                    int currentY = (int)(helper.selectedStartY + helper.dY);
                    scrollY = currentY - helper.tmpRect.top - helper.recyclerView.getPaddingTop();
                    float dy = helper.dY;
                    if(!(dy < 0F) || scrollY >= 0)
                    {
                        if(dy > 0F)
                        {
                            scrollY = helper.selected.itemView.getHeight() + currentY + helper.tmpRect.bottom
                                    - (helper.recyclerView.getHeight() - helper.recyclerView.getPaddingBottom());
                            if(scrollY <= 0)
                            {
                                scrollY = 0;
                            }
                        }
                        else
                        {
                            scrollY = 0;
                        }
                    }
                }
                else
                {
                    scrollY = 0;
                }

                // A non-zero raw amount is reshaped by the callback from the item's size, the
                // overflow and the elapsed time; zero amounts skip the callback.
                if(scrollX != 0)
                {
                    RecyclerView list = helper.recyclerView;
                    int width = helper.selected.itemView.getWidth();
                    helper.recyclerView.getWidth();
                    scrollX = helper.callback.interpolateOutOfBoundsScroll(list, width, scrollX, elapsed);
                }

                if(scrollY != 0)
                {
                    RecyclerView list = helper.recyclerView;
                    int height = helper.selected.itemView.getHeight();
                    helper.recyclerView.getHeight();
                    scrollY = helper.callback.interpolateOutOfBoundsScroll(list, height, scrollY, elapsed);
                }

                // When both amounts are zero, the start-time marker is reset and the loop ends,
                // since nothing is reposted.
                if(scrollX == 0 && scrollY == 0)
                {
                    helper.dragScrollStartTime = Long.MIN_VALUE;
                }
                else
                {
                    // The start time is stamped only on the first scrolling frame, so elapsed
                    // keeps growing across consecutive frames.
                    if(helper.dragScrollStartTime == Long.MIN_VALUE)
                    {
                        helper.dragScrollStartTime = now;
                    }

                    helper.recyclerView.scrollBy(scrollX, scrollY);
                    recycler.ItemHolder selected = helper.selected;
                    if(selected != null)
                    {
                        // After the list scrolls, the still-selected item is passed to
                        // moveIfNecessary.
                        helper.moveIfNecessary(selected);
                    }
                    // Any pending post of the helper's scrollRunnable is removed, then this
                    // instance is posted for the next animation frame, which continues the loop.
                    helper.recyclerView.removeCallbacks(helper.scrollRunnable);
                    View scrollingView = helper.recyclerView;
                    WeakHashMap animatorMap = viewsupport.ViewSupport.animatorMap;
                    scrollingView.postOnAnimation(this);
                }
                return;
            }

            case 22:
            {
                // Kind 22 starts the indicator's hide animation.
                recycler.ScrollIndicator indicator = (recycler.ScrollIndicator)target;
                int state = indicator.animationState;

                ValueAnimator valueanimator = indicator.hideAnimator;
                // Only states 1 and 2 proceed. In state 1 the running animation is cancelled
                // first; any other state returns untouched.
                if(state != 1)
                {
                    if(state != 2)
                    {
                        return;
                    }
                }
                else
                {
                    valueanimator.cancel();
                }

                // The animation runs from the current animated value down to 0 over 500 ms, so a
                // fade stopped midway continues from where it stopped. getAnimatedValue must hold
                // a Float, which requires that the animator was set up with float values.
                indicator.animationState = 3;
                valueanimator.setFloatValues(new float[] {
                            ((Float)valueanimator.getAnimatedValue()).floatValue(), 0.0F
                    });
                valueanimator.setDuration(500L);
                valueanimator.start();
                return;
            }

            case 21:
                ((ThreadLocal)((uc)target).I).set(Boolean.TRUE);
                return;

            case 20:
            {
                // Kind 20 shows the consent form for the request's activity, or completes at once
                // when the consent info is already ready.
                holders.ActivityRequest request = (holders.ActivityRequest)target;
                consentflow.ConsentCallback consentCallback = new consentflow.ConsentCallback((listeners.ConsentListener)request.listener);
                Activity ctx = (Activity)request.activity;
                // Both the consent info and the form source are looked up through
                // ConsentComponent.from on the same activity.
                if(((consent.ConsentInfo)((consent.Provider)consent.ConsentComponent.from(ctx).consentInfo).get()).isReady())
                {
                    consentCallback.onComplete();
                    return;
                }
                consent.FormSource formSource = (consent.FormSource)((consent.Provider)consent.ConsentComponent.from(ctx).formSource).get();
                // The main-thread check runs before the form objects are built and again before
                // the cached spec is read.
                consent.MainThread.check();

                CE ce = new CE(ctx, consentCallback);
                TaggedAdapter flusher = new TaggedAdapter(consentCallback, 7);
                formSource.getClass();
                consent.MainThread.check();

                consent.FormSpec spec = (consent.FormSpec)formSource.cachedSpec.get();
                // Without a cached spec, the failure is reported through the adapter with code 3
                // and nothing is built.
                if(spec == null)
                {
                    flusher.onFailure(new zzg(3, "No available form can be built.").a());
                }
                else
                {
                    consent.FormFactory factory = (consent.FormFactory)formSource.factoryProvider.get();
                    factory.getClass();
                    consent.ConsentComponent component = factory.component;

                    support.ValueHolder appHolder = (support.ValueHolder)component.appHolder;
                    consent.Provider appProvider = consent.Provider.of(new consent.DelegateProvider(appHolder, 1));
                    support.ValueHolder specHolder = new support.ValueHolder(spec);
                    // loaderProvider starts with no delegate and is handed to the controller
                    // before the loader exists. The loader is built from a presenter that already
                    // holds that controller, so the delegate can only be filled in afterwards.
                    consent.DelegateProvider loaderProvider = new consent.DelegateProvider();
                    support.ValueHolder controllerAppHolder = (support.ValueHolder)component.appHolder;
                    consent.Provider handlerProvider = (consent.Provider)component.handlerProvider;

                    consent.FormController controller = new consent.FormController(controllerAppHolder, appProvider,
                            (consent.Provider)component.storeProvider, (consent.ConsentEvents)component.events,
                            loaderProvider, handlerProvider);

                    consent.FormPresenter presenter = new consent.FormPresenter(appProvider, controller);
                    consent.Provider loader = consent.Provider.of(new consentform.FormModule(controllerAppHolder,
                            (consent.Provider)component.settingsProvider, appProvider, handlerProvider, specHolder, presenter));

                    // The delegate may be assigned only once; a non-null delegate throws
                    // IllegalStateException.
                    if(loaderProvider.delegate != null)
                    {
                        throw new IllegalStateException();
                    }
                    loaderProvider.delegate = loader;

                    ((consent.FormLoader)loaderProvider.get()).load(ce, flusher);
                }
                return;
            }

            case 19:
            {
                // Kind 19 reports a web view timeout to the loader's pending callback.
                zzg error = new zzg(4, "Web view timed out.");
                // getAndSet(null) takes the callback and clears it in one atomic step. Any other
                // path using the same getAndSet then sees null, so the callback receives at most
                // one result.
                consent.FormCallback pending = (consent.FormCallback)((consent.FormLoader)target).pendingCallback.getAndSet(null);
                if(pending != null)
                {
                    pending.onFailure(error.a());
                }
                return;
            }

            // Kind 18 runs a wrapped Runnable. An Exception from it is caught and does not leave
            // run(), while an Error still propagates.
            case 18:
                try
                {
                    ((Runnable)target).run();
                }
                catch(Exception exception)
                {
                    Log.isLoggable(com.google.android.gms.internal.measurement.i1_2.v("Executor"), 6);
                }
                return;

            case 17:
            {
                // Kind 17 replaces the MediaView's media API. It removes the children, clears the
                // component API, and loads a fresh media API for the context in its constructor
                // params. It attaches that API and only then initializes it with those params.
                MediaView mediaView = (MediaView)target;
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext()).createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                return;
            }

            case 16:
            {
                // drops the stored app set ID once it has gone unused for 390 days
                appset.AppSetIdStore idStore = (appset.AppSetIdStore)target;
                // A missing timestamp reads as -1, which leaves expiry at -1, so an ID with no
                // recorded use is never removed here.
                long lastUsed = appset.AppSetIdStore.getPreferences((Context)idStore.context).getLong("app_set_id_last_used_time", -1L);
                long expiry;
                if(lastUsed != -1L)
                {
                    // 33696000000 ms is 390 × 86,400,000 ms. For example, an ID last used at time
                    // T is removed on the first run after T + 33696000000.
                    expiry = lastUsed + 33696000000L;
                }
                else
                {
                    expiry = -1L;
                }

                if(expiry != -1L && System.currentTimeMillis() > expiry)
                {
                    Context context = (Context)idStore.context;
                    // commit writes synchronously and reports success. The ID and its last-used
                    // time are removed in two separate commits, so one can succeed while the other
                    // fails.
                    if(!appset.AppSetIdStore.getPreferences(context).edit().remove("app_set_id").commit())
                    {
                        String s = String.valueOf(context.getPackageName());
                        if(s.length() != 0)
                        {
                            "Failed to clear app set ID generated for App ".concat(s);
                        }
                    }

                    if(!(context.getSharedPreferences("app_set_id_storage", 0)).edit().remove("app_set_id_last_used_time").commit())
                    {
                        String s = String.valueOf(context.getPackageName());
                        if(s.length() != 0)
                        {
                            "Failed to clear app set ID last used time for App ".concat(s);
                        }
                    }
                }
                return;
            }

            case 14:
                ((listui.ListRefresher)target).refresh();
                return;

            case 13:
            {
                // Kind 13 reports the list container to itself as an available focusable view.
                ViewGroup posted = ((listui.ListHost)target).listContainer;
                posted.focusableViewAvailable(posted);
                return;
            }

            case 12:
                throw null;

            case 11:
                ((services.ServiceBinding)target).callbacks.onConnectionFailed(new results.ConnectionStatus(4));
                return;

            case 10:
            {
                // Kind 10 disconnects the client with a message that begins with the client's
                // runtime class name, such as "ExampleClient disconnecting because it was signed
                // out."
                clients.ApiClient client = ((services.ClientConnection)((holders.ConnectionHolder)target).connection).client;
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }

            case 9:
                ((services.ClientConnection)target).connect();
                return;

            case 8:
            {
                // Kind 8 starts a delegate worker only when its constraints hold. Every other
                // outcome ends by setting a FailureResult or RetryResult into worker.M.
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker)target;
                String className = worker.getInputData()
                        .b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                // TextUtils.isEmpty treats both null and "" as missing, so a worker without a
                // class name fails at once.
                if(TextUtils.isEmpty(className))
                {
                    work.WorkLogger logger = work.WorkLogger.get();
                    int tag = ConstraintTrackingWorker.O;
                    logger.error();
                    work.FailureResult failure = new work.FailureResult();
                    worker.M.set(failure);
                }
                else if((worker.N = worker.getWorkerFactory().a(worker.getApplicationContext(), className, worker.J)) == null)
                {
                    // Reached when the factory returned null for the class name; that result was
                    // stored in N before the test.
                    work.WorkLogger logger = work.WorkLogger.get();
                    int tag = ConstraintTrackingWorker.O;
                    logger.debug();
                    work.FailureResult failure = new work.FailureResult();
                    worker.M.set(failure);
                }
                else
                {
                    // The spec is looked up by this worker's own id string; a missing record fails
                    // the work.
                    workspec.WorkSpecRecord workSpec = workimpl.WorkManagerRuntime.getInstance(worker.getApplicationContext())
                            .workDatabase.workSpecDao().getWorkSpec(worker.getId().toString());
                    if(workSpec == null)
                    {
                        work.FailureResult failure = new work.FailureResult();
                        worker.M.set(failure);
                    }
                    else
                    {
                        // The tracker is given just this one spec, and allConstraintsMet is asked
                        // about the same id.
                        constraints.ConstraintsTracker tracker = new constraints.ConstraintsTracker(worker.getApplicationContext(), worker.getTaskExecutor(), worker);
                        tracker.replace(Collections.singletonList(workSpec));
                        if(tracker.allConstraintsMet(worker.getId().toString()))
                        {
                            work.WorkLogger logger = work.WorkLogger.get();
                            int tag = ConstraintTrackingWorker.O;
                            logger.debug();
                            try
                            {
                                futures.PendingResult result = worker.N.startWork();
                                // The listener added to the returned result runs on the worker's
                                // background executor.
                                result.addListener(new Zw(11, worker, result, false), worker.getBackgroundExecutor());
                            }
                            catch(Throwable throwable)
                            {
                                work.WorkLogger errorLogger = work.WorkLogger.get();
                                int errorTag = ConstraintTrackingWorker.O;
                                errorLogger.debug(throwable);
                                // When starting the delegate throws, the outcome is chosen while
                                // holding the lock in K: retry when L is set, failure otherwise.
                                Object workerLock = worker.K;
                                synchronized(workerLock)
                                {
                                    if(worker.L)
                                    {
                                        work.WorkLogger.get().debug();
                                        work.RetryResult retry = new work.RetryResult();
                                        worker.M.set(retry);
                                    }
                                    else
                                    {
                                        work.FailureResult failure = new work.FailureResult();
                                        worker.M.set(failure);
                                    }
                                }
                            }
                        }
                        else
                        {
                            work.WorkLogger logger = work.WorkLogger.get();
                            int tag = ConstraintTrackingWorker.O;
                            logger.debug();
                            // Unmet constraints yield a retry rather than a failure.
                            work.RetryResult retry = new work.RetryResult();
                            worker.M.set(retry);
                        }
                    }
                }
                return;
            }

            case 7:
                ((tasks.TaskHandle)target).task.execute();
                return;

            case 6:
                ((fragment.FragmentHost)target).executePendingActions(true);
                return;

            case 5:
            {
                fragment.DialogHost dialogHost = (fragment.DialogHost)target;
                // Kind 5 passes the host's dialog to its dismiss listener.
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;
            }

            case 4:
            {
                fragment.TransitionEnd transitionEnd = (fragment.TransitionEnd)target;
                // The container ends the view's transition before the signal completes, so the
                // transition has ended by the time completion is signalled.
                transitionEnd.container.endViewTransition(transitionEnd.view);
                transitionEnd.signal.complete();
                return;
            }

            case 3:
                ((support.DeferredAction)target).perform();
                return;

            case 2:
            {
                Thread.currentThread();
                support.ScheduledTask task = (support.ScheduledTask)target;
                task.getClass();
                // Kind 2 runs the scheduled task at once on the current thread.
                task.runNow();
                return;
            }

            case 1:
                ((drag.DragHelper)target).setDragState(0);
                return;

            case 0:
            {
                ComposeView composeView = (ComposeView)target;
                // Kind 0 first removes any other pending posting of this runnable from the view,
                // so queued copies do not resend the event again.
                composeView.removeCallbacks(this);
                MotionEvent motionevent = composeView.lastMotionEvent;
                if(motionevent != null)
                {
                    // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE. For a mouse, nothing is resent
                    // after ACTION_UP (1) or ACTION_HOVER_EXIT (10); for other tools, only
                    // ACTION_UP stops the resend.
                    int wasMouse = motionevent.getToolType(0) == 3 ? 1 : 0;
                    int actionMasked = motionevent.getActionMasked();

                    if((wasMouse != 0) ? ((actionMasked != 10) && (actionMasked != 1)) : (actionMasked != 1))
                    {
                        // Hover enter (9) and hover move (7) are resent as ACTION_HOVER_MOVE (7),
                        // and every other action as ACTION_MOVE (2). For example, a touch
                        // ACTION_DOWN (0) is resent as 2, and a mouse hover enter as 7.
                        int action = (actionMasked != 7) && (actionMasked != 9) ? 2 : 7;
                        // The resent event is stamped with the view's relayoutTime.
                        composeView.resendMotionEvent(motionevent, action, composeView.relayoutTime, false);
                    }
                }
                return;
            }

            default:
            {
                // The default branch, reached by kind 29, builds the upload service's components
                // on its worker thread in a fixed order. Each component is initialized before it
                // is stored on the service.
                measurement.UploadService service = (measurement.UploadService)target;
                service.worker().checkOnWorkerThread();
                service.serviceState = new measurement.ServiceState(service);

                measurement.EventStore eventStore = new measurement.EventStore(service);
                eventStore.initialize();
                service.store = eventStore;
                measurement.ConfigAccess configAccess = service.getConfigAccess();
                measurement.AppContext appContext = service.app;

                // The app context must be non-null before it is copied into the config access.
                checks.Guard.notNull(appContext);
                configAccess.app = appContext;
                measurement.UploadState uploadState = new measurement.UploadState(service);
                uploadState.initialize();
                service.uploadState = uploadState;
                measurement.ConfigFetcher fetcher = new measurement.ConfigFetcher(service);
                fetcher.initialize();
                service.fetcher = fetcher;
                measurement.Scheduler scheduler = new measurement.Scheduler(service, 1);
                scheduler.initialize();
                service.scheduler = scheduler;
                measurement.EventQueue queue = new measurement.EventQueue(service);
                queue.initialize();
                service.queue = queue;
                service.alarm = new measurement.UploadAlarm(service);

                // A count mismatch is only logged; setup continues, and the service is still
                // marked initialized below.
                if(service.initializedCount != service.expectedCount)
                {
                    measurement.MeasurementLogger logger = service.logger();
                    Integer initialized = service.initializedCount;
                    Integer expected = service.expectedCount;
                    logger.error.logPair(initialized, expected, "Not all upload components initialized");
                }

                service.initialized = true;
                service.worker().checkOnWorkerThread();
                measurement.EventStore openedStore = service.store;
                measurement.UploadService.requireStore(openedStore);
                // The store is checked for presence and opened before the start time and the
                // schedule are touched.
                openedStore.open();
                // A start time of 0 means none was recorded, so the current wall-clock time is
                // stored once and later runs keep it.
                if(service.uploadState.startTime.get() == 0L)
                {
                    prefs.LongPreference startTime = service.uploadState.startTime;
                    service.clock().getClass();
                    startTime.set(System.currentTimeMillis());
                }
                // Scheduling runs last, after every component exists and the store is open.
                service.scheduleNext();
                return;
            }
        }
    }
}
