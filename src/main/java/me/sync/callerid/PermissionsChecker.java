/*
 * Contract for checking runtime permissions, special access and roles, plus the static permission
 * lists the checks use. PermissionConstants builds every list once, in its static initializer,
 * from Build.VERSION.SDK_INT, so the contents depend on the device's API level. The interface
 * field companion points to the same PermissionConstants instance, so the constants can be reached
 * through the interface.
 */
package me.sync.callerid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

import kotlin.collections.CollectionsKt;

import me.sync.callerid.sdk.CidRequirementsMetResult;

public interface PermissionsChecker {

    PermissionConstants companion = PermissionConstants.INSTANCE;

    CidRequirementsMetResult checkRequirements(Context context);

    boolean hasRequiredPermissions();

    boolean hasPermissions(List<String> permissions);

    Intent getSettingsIntent();

    boolean canShowOverlay();

    boolean isNotificationListenerEnabled();

    boolean isCallScreeningRoleHeld();

    boolean isContactsGranted();

    boolean isPhoneStateGranted();

    boolean isCallLogGranted();

    boolean isSmsGranted();

    boolean isLimitedMode();

    boolean isBatteryOptimizationIgnored();

    boolean isAccessibilityEnabled();

    boolean isDialerRoleHeld();

    Intent getDefaultDialerIntent();

    boolean isUsageStatsGranted();

    boolean isNotificationPolicyAccessGranted();

    /**
     * Whether the phone-call permissions are granted, so the phone-calls step counts as enabled.
     */
    boolean isReady();

    /**
     * The vendor screens (MIUI): special permissions such as showing on the lock screen, and
     * autostart. Devices without them count as granted.
     */
    boolean isSpecialPermissionGranted();

    boolean isAutoStartPermissionGranted();

    /**
     * The vendor's autostart settings screen, and the app's details screen to fall back to.
     */
    Intent autoStartIntent();

    Intent fallbackAutoStartIntent();

    final class PermissionConstants {

        public static final PermissionConstants INSTANCE = new PermissionConstants();

        public static final String[] notificationPermissions;

        public static final List<String> answerCallPermissions;

        public static final List<String> contactsPermissions;

        public static final List<String> callLogPermissions;

        public static final List<String> phoneStatePermissions;

        public static final String[] allPermissions;

        public static final List<String> callScreeningPermissions;

        static {
            // Read once; every SDK branch below uses this value.
            int sdkInt = Build.VERSION.SDK_INT;
            // Empty below API 33, where POST_NOTIFICATIONS is not a runtime permission.
            notificationPermissions =
                    ((List<String>) (sdkInt >= Build.VERSION_CODES.TIRAMISU ?
                            CollectionsKt.listOf(Manifest.permission.POST_NOTIFICATIONS) :
                            CollectionsKt.emptyList())
                    ).toArray(new String[0]);
            // ANSWER_PHONE_CALLS exists from API 26, so older devices get an empty list.
            answerCallPermissions = sdkInt >= Build.VERSION_CODES.O ? CollectionsKt.listOf(Manifest.permission.ANSWER_PHONE_CALLS) : CollectionsKt.emptyList();
            contactsPermissions = CollectionsKt.listOf(Manifest.permission.READ_CONTACTS);
            callLogPermissions = CollectionsKt.listOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS);

            // Starts with two entries and grows to four on API 26 and up; toList publishes a new
            // list rather than the mutable builder.
            List<String> phoneState = CollectionsKt.mutableListOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
            // READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS are added only on API 26 and up, where
            // they exist.
            if (sdkInt >= Build.VERSION_CODES.O) {
                phoneState.add(Manifest.permission.READ_PHONE_NUMBERS);
                phoneState.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }
            phoneStatePermissions = CollectionsKt.toList(phoneState);

            // The full request set. Unlike phoneStatePermissions, it also holds READ_CONTACTS,
            // READ_CALL_LOG, PROCESS_OUTGOING_CALLS and MODIFY_AUDIO_SETTINGS, which gives 6
            // entries before API 26 and 8 from it.
            List<String> all = CollectionsKt.mutableListOf(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.CALL_PHONE
            );
            if (sdkInt >= Build.VERSION_CODES.O) {
                all.add(Manifest.permission.READ_PHONE_NUMBERS);
                all.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }
            // Stored as an array, and getAllPermissions returns this same array object to every
            // caller.
            allPermissions = all.toArray(new String[0]);

            String[] smsPermissions = CollectionsKt.listOf(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS).toArray(new String[0]);
            CollectionsKt.listOf(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
            // Call screening uses the same two permissions as callLogPermissions, kept as a
            // separate list.
            callScreeningPermissions = CollectionsKt.listOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        /**
         * Returns the shared array itself, so any write into it changes what later callers see.
         */
        public static String[] getAllPermissions() {
            return allPermissions;
        }

        public static List<String> getContactsPermissions() {
            return contactsPermissions;
        }
    }
}
