package tracking;

import com.xiaomi.jr.sensorsdata.SensorsTracker;

/**
 * Sends {@link TrackEvent}s through the host's {@link SensorsTracker}, named by their page.
 */
public class TrackSender {

    private TrackSender() {
    }

    public static void send(TrackEvent event) {
        SensorsTracker.getInstance().track(event.getPage(), event.getValues());
    }
}
