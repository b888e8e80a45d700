/*
 * Stores, checks and migrates a gesture-lock pattern on a grid three cells wide, and tracks failed
 * attempts for a lockout. A pattern becomes one byte per cell (row * 3 + column), is hashed, and
 * is written to a private app file. Verification reads the stored hash back and compares it with
 * the hash of the entered pattern. When the legacy key file exists it is preferred and checked
 * with SHA-1, and a successful verifyAndMigratePattern rewrites the pattern as SHA-256 in the
 * current file. The wrong-attempt count, lock time and stealthy-mode flag share one preferences
 * file, and file reads and writes are serialized on one lock object.
 */
package com.xiaomi.jr.guard.lockpattern;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.PrefsUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockPatternUtils {
    private static final String TAG = "LockPatternUtils";

    public static final String PREF_FILE = "mifi_pattern_pref";
    public static final int DEFAULT_PATTERN_SIZE = 4;

    private static final String KEY_WRONG_ATTEMPT = "pattern_wrong_attempt";
    private static final String KEY_LOCK_TIME = "lock_time";
    private static final String KEY_ENABLE_STEALTHY = "enable_pattern_stealthy";

    /**
     * Threshold at which isWrongAttemptsExceeded turns true; the comparison is inclusive, so the
     * fifth recorded failure already counts as exceeded.
     */
    public static final int MAX_WRONG_ATTEMPTS = 5;

    /**
     * Both names are resolved under the app's files directory by every file method below; the
     * legacy name takes precedence whenever that file exists.
     */
    public static String LEGACY_KEY_FILE = "mibi_access.key";
    public static String KEY_FILE = "mifi_access.key";

    /**
     * Returns 0 when no lock time is stored, including after resetWrongAttempts removes it.
     */
    public static long getLockTime(Context context) {
        return PrefsUtils.getLong(context, PREF_FILE, KEY_LOCK_TIME, 0L);
    }

    public static int getWrongAttemptCount(Context context) {
        return PrefsUtils.getInt(context, PREF_FILE, KEY_WRONG_ATTEMPT, 0);
    }

    /**
     * Only persists the given value; callers do the counting, so an increment means reading
     * getWrongAttemptCount first and writing back one more.
     */
    public static void setWrongAttemptCount(Context context, int val) {
        PrefsUtils.putInt(context, PREF_FILE, KEY_WRONG_ATTEMPT, val);
    }

    public static void setLockTime(Context context, long val) {
        // The new value is logged through the logging aspect before it is persisted.
        MifiLogAspect.proceedCall(new SetLockTimeLogClosure(MifiLogAspect.callState(setLockTimeLogPoint, null, "set lock time: " + val)), 0);
        PrefsUtils.putLong(context, PREF_FILE, KEY_LOCK_TIME, val);
    }

    /**
     * Removes both the counter and the lock time, so later reads fall back to their defaults of 0
     * and the lockout ends.
     */
    public static void resetWrongAttempts(Context context) {
        PrefsUtils.remove(context, PREF_FILE, KEY_WRONG_ATTEMPT);
        PrefsUtils.remove(context, PREF_FILE, KEY_LOCK_TIME);
    }

    /**
     * For example, a count of 5 returns true and a count of 4 returns false.
     */
    public static boolean isWrongAttemptsExceeded(Context context) {
        int attempts = getWrongAttemptCount(context);
        return attempts >= MAX_WRONG_ATTEMPTS;
    }

    /**
     * File.length() returns 0 for a missing file, so this is false only when neither key file
     * exists with content; an empty file does not count as a saved pattern.
     */
    public static boolean hasSavedPattern(Context context) {
        File newKeyFile = new File(context.getFilesDir(), KEY_FILE);
        File oldKeyFile = new File(context.getFilesDir(), LEGACY_KEY_FILE);
        return newKeyFile.length() > 0 || oldKeyFile.length() > 0;
    }

    /**
     * Checks existence only, unlike hasSavedPattern, so even an empty legacy file routes
     * verification to that file and to SHA-1.
     */
    private static boolean hasLegacyKey(Context context) {
        File oldKeyFile = new File(context.getFilesDir(), LEGACY_KEY_FILE);
        return oldKeyFile.exists();
    }

    /**
     * Removes both key files, so hasSavedPattern reports false afterward.
     */
    public static void clearPatternFiles(Context context) {
        File oldFile = new File(context.getFilesDir(), LEGACY_KEY_FILE);
        FileUtils.deleteFile(oldFile);
        File newFile = new File(context.getFilesDir(), KEY_FILE);
        FileUtils.deleteFile(newFile);
    }

    /**
     * Returns false when the selected key file cannot be read; otherwise the entered pattern is
     * hashed with the same algorithm that wrote the chosen file before comparing.
     */
    public static boolean verifyPattern(Context context, List<LockPatternView.Cell> pattern) {
        boolean hasLegacy = hasLegacyKey(context);
        byte[] storedByte = readBytes(context, hasLegacy ? LEGACY_KEY_FILE : KEY_FILE);
        if (storedByte == null) {
            return false;
        }

        byte[] enteredByte = hashPattern(pattern, hasLegacy);
        return Arrays.equals(storedByte, enteredByte);
    }

    /**
     * Returns true when no key file can be read, so an absent key passes here. After a match
     * against the legacy file, savePattern rewrites the same pattern with SHA-256 and deletes the
     * legacy file, so the next call reads the current file.
     */
    public static boolean verifyAndMigratePattern(Context context, List<LockPatternView.Cell> pattern) {
        boolean hasLegacy = hasLegacyKey(context);
        byte[] storedByte = readBytes(context, hasLegacy ? LEGACY_KEY_FILE : KEY_FILE);
        if (storedByte == null) {
            return true;
        }

        byte[] enteredByte = hashPattern(pattern, hasLegacy);
        boolean isMatched = Arrays.equals(storedByte, enteredByte);

        if (hasLegacy && isMatched) {
            savePattern(context, pattern);
        }

        return isMatched;
    }

    /**
     * The legacy file is deleted first because hasLegacyKey checks only existence; a leftover
     * legacy file would keep verification on the old SHA-1 hash.
     */
    public static void savePattern(Context context, List<LockPatternView.Cell> pattern) {
        File legacyFile = new File(context.getFilesDir(), LEGACY_KEY_FILE);
        FileUtils.deleteFile(legacyFile);

        byte[] bytePattern = hashPattern(pattern, false);
        writeBytes(context, KEY_FILE, bytePattern);
    }

    /**
     * Inverse of patternToString: each byte b maps to row b / 3 and column b % 3, e.g. byte 7
     * gives row 2, column 1.
     */
    public static List<LockPatternView.Cell> parsePattern(String patternString) {
        List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
        byte[] byteArray = patternString.getBytes();
        for (int i = 0; i < byteArray.length; i++) {
            byte b = byteArray[i];
            pattern.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return pattern;
    }

    /**
     * For example, cells (0,0), (1,1), (2,2) encode to bytes 0, 4 and 8; a null pattern yields an
     * empty string.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        int patternSize = pattern.size();

        byte[] bytePattern = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            bytePattern[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(bytePattern);
    }

    /**
     * Generate a hash for the pattern: SHA-1 for the legacy key file,
     * SHA-256 otherwise. Falls back to the raw pattern bytes if the
     * digest algorithm is unavailable.
     *
     * @param pattern the gesture pattern.
     * @return the hash of the pattern in a byte array.
     */
    public static byte[] hashPattern(List<LockPatternView.Cell> pattern, boolean isLegacy) {
        // Returns null, which never equals the non-null array that verification compares against.
        if (pattern == null) {
            return null;
        }

        final int patternSize = pattern.size();

        // Same row * 3 + column encoding as patternToString, so the digest input matches the
        // string form byte for byte.
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            // The flag must match the file being compared: true for the legacy file, false for the
            // current one.
            MessageDigest md = MessageDigest.getInstance(isLegacy ? "SHA-1" : "SHA-256");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    /**
     * Shared by writeBytes and readBytes so a read never runs while another thread is writing
     * through these methods.
     */
    private static final Object LOCK = new Object();

    private static void writeBytes(Context context, String fileName, byte[] bytes) {
        synchronized (LOCK) {
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                // MODE_PRIVATE replaces any previous content, so the file ends up holding exactly
                // the new hash.
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                bos = new BufferedOutputStream(fos);
                bos.write(bytes);
                bos.flush();
            } catch (Exception e) {
                // Failures are logged and not rethrown, so the caller gets no signal that the key
                // was not written.
                MifiLogAspect.proceedCall(new WriteFailedLogClosure(MifiLogAspect.callState(writeFailedLogPoint, null, "exception in LockPatternUtils.writeBytes: " + e.toString())), 0);
            } finally {
                // The buffered stream is closed before the underlying stream, and each close has
                // its own handler so a failure in one does not skip the other.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        MifiLogAspect.proceedCall(new CloseBosLogClosure(MifiLogAspect.callState(closeBosLogPoint, null, "IOException on bos close in LockPatternUtils.writeBytes: " + e.toString())), 0);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        MifiLogAspect.proceedCall(new CloseFosLogClosure(MifiLogAspect.callState(closeFosLogPoint, null, "IOException on fos close in LockPatternUtils.writeBytes: " + e.toString())), 0);
                    }
                }
            }
        }
    }

    private static byte[] readBytes(Context context, String fileName) {
        synchronized (LOCK) {
            // Stays null when opening or reading throws, for example when the file is missing;
            // verification treats that as no stored key.
            byte[] bytes = null;
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            try {
                fis = context.openFileInput(fileName);
                bis = new BufferedInputStream(fis);
                // The buffer is sized from the file's length on disk, so an existing empty file
                // yields a zero-length array rather than null.
                int len = (int) context.getFileStreamPath(fileName).length();
                bytes = new byte[len];
                bis.read(bytes);

            } catch (Exception e) {
                MifiLogAspect.proceedCall(new ReadFailedLogClosure(MifiLogAspect.callState(readFailedLogPoint, null, "exception in LockPatternUtils.readBytes: " + e.toString())), 0);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        MifiLogAspect.proceedCall(new CloseBisLogClosure(MifiLogAspect.callState(closeBisLogPoint, null, "IOException on bis close in LockPatternUtils.readBytes: " + e.toString())), 0);
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        MifiLogAspect.proceedCall(new CloseFisLogClosure(MifiLogAspect.callState(closeFisLogPoint, null, "IOException on fis close in LockPatternUtils.readBytes: " + e.toString())), 0);
                    }
                }
            }
            return bytes;
        }
    }

    /**
     * Set the flag to enable or disable stealthy mode.
     */
    public static void setStealthyModeEnabled(Context context, boolean enabled) {
        // Persisted in the shared pattern preferences file.
        PrefsUtils.putBoolean(context, PREF_FILE, KEY_ENABLE_STEALTHY, enabled);
    }

    /**
     * Check to see if the stealthy mode is enabled.
     *
     * @return Whether the stealthy mode is enabled.
     */
    public static boolean isStealthyModeEnabled(Context context) {
        // Defaults to false when the flag was never set.
        return PrefsUtils.getBoolean(context, PREF_FILE, KEY_ENABLE_STEALTHY, false);
    }

    public static void setSoftInputVisible(Context context, View view, boolean visible) {
        // A null view is ignored; hiding goes through the view's window token.
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * One static descriptor per logging call site, filled in by the static initializer before any
     * method can log through it.
     */
    private static JoinPoint.StaticPart setLockTimeLogPoint;
    private static JoinPoint.StaticPart writeFailedLogPoint;
    private static JoinPoint.StaticPart closeBosLogPoint;
    private static JoinPoint.StaticPart closeFosLogPoint;
    private static JoinPoint.StaticPart readFailedLogPoint;
    private static JoinPoint.StaticPart closeBisLogPoint;
    private static JoinPoint.StaticPart closeFisLogPoint;

    static {
        initJoinPoints();
    }

    // The MifiLog calls above are woven: each runs through MifiLogAspect with its join point.
    private static void initJoinPoints() {
        // Each descriptor is built from this shared factory with the log method name and a fixed
        // index for its call site.
        Factory factory = new Factory("LockPatternUtils.java", LockPatternUtils.class);
        setLockTimeLogPoint = MifiLogAspect.logCallPart(factory, "d", 51);
        writeFailedLogPoint = MifiLogAspect.logCallPart(factory, "d", 184);
        closeBosLogPoint = MifiLogAspect.logCallPart(factory, "d", 190);
        closeFosLogPoint = MifiLogAspect.logCallPart(factory, "d", 197);
        readFailedLogPoint = MifiLogAspect.logCallPart(factory, "d", 217);
        closeBisLogPoint = MifiLogAspect.logCallPart(factory, "d", 223);
        closeFisLogPoint = MifiLogAspect.logCallPart(factory, "d", 230);
    }

    // Bodies of the MifiLog calls that MifiLogAspect runs through their closures.
    static final void logSetLockTime(String message, String[] options, JoinPoint joinPoint) {
        // Forwards the message and options to the logger; the other bodies below do the same for
        // their call sites.
        MifiLog.d(message, options);
    }

    static final void logWriteFailed(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logCloseBos(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logCloseFos(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logReadFailed(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logCloseBis(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logCloseFis(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }
}
