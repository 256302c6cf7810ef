package com.raltatia.datacollection.routines;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.PostOreoSdkService;
import com.raltatia.datacollection.PreOreoRoutineService;
import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The plain service that runs routine commands before Oreo; from Oreo on they go to
 * RoutineManagerJobService. Monitors report their events through onEvent.
 */
public class RoutineService extends Service {

    /**
     * Starts this service with the command.
     */
    public static void startService(@NonNull Context context, @NonNull RoutineServiceParams params) {
        Intent intent = new Intent(context, RoutineService.class);
        intent.putExtras(RoutineManagerHelper.toBundle(params));
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException ignored) {
            // Starting a service may be refused while the app is in the background
        }
    }

    /**
     * Reports an event to the routines, on the path that this Android release uses.
     */
    public static void onEvent(@NonNull ScheduleManager.Event event) {
        onEvent(event, null);
    }

    /**
     * Reports an event for one routine (the routine's name for PERIODIC and ONE_SHOT).
     */
    public static void onEvent(@NonNull ScheduleManager.Event event, @Nullable String routineName) {
        Context context = RaltaTiaNdcSdk.appContext;
        if (context == null) {
            return;
        }
        RoutineServiceParams.Builder builder = new RoutineServiceParams.Builder("ACTION_NEW_EVENT");
        builder.event = event;
        builder.routineList = new ArrayList<>(Collections.singletonList(routineName));
        RoutineServiceParams params = builder.build();
        if (Utils.canUseNewScheduler()) {
            new PostOreoSdkService().start(context, params);
        } else {
            new PreOreoRoutineService().start(context, params);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setSdkContext(this);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            RoutineManagerHelper.handleRoutineAction(intent.getExtras(), RoutineManager.getInstance());
        }
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
