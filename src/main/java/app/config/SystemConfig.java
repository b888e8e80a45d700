package app.config;

/**
 * Process-wide UI switches.
 */
public class SystemConfig {
    private SystemConfig() {
    }

    /**
     * False (the default) puts compat dialogs at the bottom of the screen at full width; true keeps
     * the gravity and size their window theme gives them.
     */
    public static boolean keepDialogGravity = false;
}
