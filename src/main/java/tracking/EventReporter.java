package tracking;

/**
 * The counter's name for {@link TrackSender}.
 */
public class EventReporter {

    private EventReporter() {
    }

    public static void report(TrackEvent event) {
        TrackSender.send(event);
    }
}
