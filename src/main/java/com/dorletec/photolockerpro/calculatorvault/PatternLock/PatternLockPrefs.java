/*
 * Typed accessors over one private SharedPreferences file for the pattern-lock screens. Every key
 * comes from app resources, and the display settings take their defaults from resources too,
 * resolved on each call. DisplayPrefs holds the captcha dot count, retry limit, minimum dot count
 * and stealth mode, plus validators that swap out-of-range input for resource defaults.
 * PatternPrefs stores the pattern and encrypter class name as strings and returns them as char
 * arrays. All writes use commit(), which saves synchronously.
 */
package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import com.dorletec.photolockerpro.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build.VERSION_CODES;

public class PatternLockPrefs {
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    /**
     * The file name joins two fixed parts with an underscore; changing either part points every
     * accessor at a different, empty file.
     */
    public static final String getPrefsName() {
        return String.format("%s_%s", new Object[]{"ghgh", "5gr5"});
    }

    public static class DisplayPrefs {
        public static int getCaptchaWiredDots(Context context) {
            return getPrefs(context).getInt(context.getString(R.string.alp_42447968_pkey_display_captcha_wired_dots), context.getResources().getInteger(R.integer.alp_42447968_pkey_display_captcha_wired_dots_default));
        }

        public static int getMaxRetries(Context context) {
            return getPrefs(context).getInt(context.getString(R.string.alp_42447968_pkey_display_max_retries), context.getResources().getInteger(R.integer.alp_42447968_pkey_display_max_retries_default));
        }

        public static int getMinWiredDots(Context context) {
            return getPrefs(context).getInt(context.getString(R.string.alp_42447968_pkey_display_min_wired_dots), context.getResources().getInteger(R.integer.alp_42447968_pkey_display_min_wired_dots_default));
        }

        public static boolean isStealthMode(Context context) {
            return getPrefs(context).getBoolean(context.getString(R.string.alp_42447968_pkey_display_stealth_mode), context.getResources().getBoolean(R.bool.alp_42447968_pkey_display_stealth_mode_default));
        }

        public static void setStealthMode(Context context, boolean stealthMode) {
            getPrefs(context).edit().putBoolean(context.getString(R.string.alp_42447968_pkey_display_stealth_mode), stealthMode).commit();
        }

        /**
         * Accepts 1 through 9; for example, 0 or 12 returns the resource default, while 4 comes
         * back as 4.
         */
        public static int validateCaptchaWiredDots(Context context, int input) {
            if (input <= 0 || input > 9) {
                return context.getResources().getInteger(R.integer.alp_42447968_pkey_display_captcha_wired_dots_default);
            }
            return input;
        }

        /**
         * Any positive value passes with no upper bound; 0 and negatives fall back to the resource
         * default.
         */
        public static int validateMaxRetries(Context context, int input) {
            if (input <= 0) {
                return context.getResources().getInteger(R.integer.alp_42447968_pkey_display_max_retries_default);
            }
            return input;
        }

        /**
         * Same 1 through 9 range as the captcha count; any other input returns the resource
         * default.
         */
        public static int validateMinWiredDots(Context context, int input) {
            if (input <= 0 || input > 9) {
                return context.getResources().getInteger(R.integer.alp_42447968_pkey_display_min_wired_dots_default);
            }
            return input;
        }
    }

    public static class PatternPrefs {
        public static char[] getEncrypter(Context context) {
            // Returns null rather than a default when nothing was stored, so callers must handle a
            // missing encrypter.
            String encrypter = getPrefs(context).getString(context.getString(R.string.alp_42447968_pkey_sys_encrypter_class), null);
            if (encrypter == null) {
                return null;
            }
            return encrypter.toCharArray();
        }

        public static char[] getPattern(Context context) {
            // Null means no pattern is saved, which is also what setPattern(context, null)
            // produces.
            String pattern = getPrefs(context).getString(context.getString(R.string.alp_42447968_pkey_sys_pattern), null);
            if (pattern == null) {
                return null;
            }
            return pattern.toCharArray();
        }

        public static boolean isAutoSavePattern(Context context) {
            return getPrefs(context).getBoolean(context.getString(R.string.alp_42447968_pkey_sys_auto_save_pattern), context.getResources().getBoolean(R.bool.alp_42447968_pkey_sys_auto_save_pattern_default));
        }

        public static void setAutoSavePattern(Context context, boolean autoSave) {
            getPrefs(context).edit().putBoolean(context.getString(R.string.alp_42447968_pkey_sys_auto_save_pattern), autoSave).commit();
            // Turning auto-save off also erases any stored pattern.
            if (!autoSave) {
                setPattern(context, null);
            }
        }

        public static void setPattern(Context context, char[] pattern) {
            String str = null;
            SharedPreferences.Editor prefEditor = getPrefs(context).edit();
            String key = context.getString(R.string.alp_42447968_pkey_sys_pattern);
            // A null pattern goes to putString as null, which SharedPreferences treats as removing
            // the key.
            if (pattern != null) {
                str = new String(pattern);
            }
            prefEditor.putString(key, str).commit();
        }
    }
}
