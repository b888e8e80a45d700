/*
 * Stand-in for the MIUI support library's SupportActivity (outside code, served by no registry):
 * the library's other name for its base page, the same as Activity.
 */
package com.miui.supportlite.app;

public class SupportActivity extends Activity {
}
