/*
 * Holds every option the host passes at SDK setup in final fields and serves them to the SDK
 * through the SdkDefaults.SdkComponent getters. The constructor only stores its arguments. Most
 * getters return a field as stored, and some wrap it in an Optional. Others pair an action list
 * with its listener, or map a public setup-mode enum onto an internal one. After-call and
 * after-SMS actions are exposed only when both the list and its listener are present. A few
 * getters return a field under a different name, so check the body before trusting a getter's
 * name.
 */
package me.sync.callerid;

import android.content.Context;

import androidx.collection.ArraySet;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

import me.sync.callerid.calls.flow.None;
import me.sync.callerid.calls.flow.Optional;
import me.sync.callerid.calls.flow.OptionalKt;
import me.sync.callerid.sdk.AuthTypeData;
import me.sync.callerid.sdk.CallerIdSdk;
import me.sync.callerid.sdk.CidAdsRetentionConfig;
import me.sync.callerid.sdk.CidAfterCallViewConfig;
import me.sync.callerid.sdk.CidAfterSmsViewConfig;
import me.sync.callerid.sdk.CidApplicationType;
import me.sync.callerid.sdk.CidBlockerActionRule;
import me.sync.callerid.sdk.CidBlockerRule;
import me.sync.callerid.sdk.CidCallStateServiceConfig;
import me.sync.callerid.sdk.CidColorSchemeProvider;
import me.sync.callerid.sdk.CidGameSetupConfig;
import me.sync.callerid.sdk.CidGameSetupConfigProvider;
import me.sync.callerid.sdk.CidNotificationListenerConfig;
import me.sync.callerid.sdk.CidPhoneBlockedListener;
import me.sync.callerid.sdk.CidRetentionConfigProvider;
import me.sync.callerid.sdk.CidSetupConfigProvider;
import me.sync.callerid.sdk.settings.CidAfterCallRule;
import me.sync.callerid.sdk.settings.CidAfterSmsRule;
import me.sync.callerid.sdk.settings.CidSettingsRepository;
import me.sync.callerid.sdk.settings.CidSettingsRouter;

public final class SdkOptions implements SdkDefaults.SdkComponent {
    public final Context context;
    public final SdkSettings settings;
    public final String serverAppId;
    /**
     * Boxed, so each of the three numeric settings may be null; the getters return them unchanged.
     */
    public final Integer settingOne;
    public final Integer settingThree;
    public final Integer settingTwo;
    /**
     * Stored as the Optional that was passed in, not rewrapped, so getSettingsRepository returns
     * that same instance.
     */
    public final Optional<CidSettingsRepository> settingsRepository;
    public final Optional<CidColorSchemeProvider> colorSchemeProvider;
    public final CidSettingsRouter settingsRouter;
    public final CidSetupConfigProvider setupConfigProvider;
    public final CidGameSetupConfigProvider gameSetupConfigProvider;
    public final CidRetentionConfigProvider retentionConfigProvider;
    /**
     * Exposed only through getOptionalComponent, which wraps it in an Optional.
     */
    public final ViewFactory2 viewFactory;
    public final boolean topSpammersEnabled;
    public final boolean callerIdRoleEnabled;
    public final boolean migrateFromV1Enabled;
    public final boolean limitedModeEnabled;
    public final boolean registrationDisabled;
    public final boolean callerIdWithoutRegistrationEnabled;
    /**
     * Boxed Boolean, so it may be null as well as true or false.
     */
    public final Boolean debugModeEnabled;
    public final boolean testModeEnabled;
    public final boolean admobTestAdsEnabled;
    public final boolean privacyPolicyAccepted;
    public final CidNotificationListenerConfig notificationListenerConfig;
    public final CidGameSetupConfig gameSetupConfig;
    public final CidAfterCallViewConfig afterCallViewConfig;
    public final CidAfterSmsViewConfig afterSmsViewConfig;
    public final CidAdsRetentionConfig adsRetentionConfig;
    /**
     * An ArraySet keeps each equal rule once. The set is stored by reference, so later changes the
     * caller makes to it are seen here.
     */
    public final ArraySet<CidBlockerRule> blockerRules;
    public final ArraySet<CidAfterCallRule> afterCallRules;
    public final ArraySet<CidAfterSmsRule> afterSmsRules;
    public final ArraySet<CidBlockerActionRule> blockerActionRules;
    public final CidPhoneBlockedListener blockerListener;
    /**
     * Both setup-mode enums must be non-null for getSetupFlowType and getTextStyle to return a
     * value.
     */
    public final CallerIdSdk.CidPermissionSetupMode permissionSetupMode;
    public final CallerIdSdk.CidPermissionSetupUiMode permissionSetupUiMode;
    public final CidCallStateServiceConfig callStateServiceConfig;
    public final ArrayList<CallerIdSdk.CidAfterCallAction> afterCallActions;
    public final CallerIdSdk.CidAfterCallActionListener afterCallActionListener;
    public final ArrayList<CallerIdSdk.CidAfterSmsAction> afterSmsActions;
    public final CallerIdSdk.CidAfterSmsActionListener afterSmsActionListener;

    /**
     * The parameter order runs settingOne, settingThree, settingTwo, which differs from the order
     * of the getters. Positional callers must follow it exactly.
     */
    public SdkOptions(
            Context context,
            SdkSettings settings,
            String serverAppId,
            Integer settingOne,
            Integer settingThree,
            Integer settingTwo,
            Optional<? extends CidSettingsRepository> settingsRepository,
            Optional<? extends CidColorSchemeProvider> colorSchemeProvider,
            CidSettingsRouter settingsRouter,
            CidSetupConfigProvider setupConfigProvider,
            CidGameSetupConfigProvider gameSetupConfigProvider,
            CidRetentionConfigProvider retentionConfigProvider,
            ViewFactory2 viewFactory,
            boolean topSpammersEnabled,
            boolean callerIdRoleEnabled,
            boolean migrateFromV1Enabled,
            boolean limitedModeEnabled,
            boolean registrationDisabled,
            boolean callerIdWithoutRegistrationEnabled,
            Boolean debugModeEnabled,
            boolean testModeEnabled,
            boolean admobTestAdsEnabled,
            boolean privacyPolicyAccepted,
            CidNotificationListenerConfig notificationListenerConfig,
            CidGameSetupConfig gameSetupConfig,
            CidAfterCallViewConfig afterCallViewConfig,
            CidAfterSmsViewConfig afterSmsViewConfig,
            CidAdsRetentionConfig adsRetentionConfig,
            ArraySet<CidBlockerRule> blockerRules,
            ArraySet<CidAfterCallRule> afterCallRules,
            ArraySet<CidAfterSmsRule> afterSmsRules,
            ArraySet<CidBlockerActionRule> blockerActionRules,
            CidPhoneBlockedListener blockerListener,
            CallerIdSdk.CidPermissionSetupMode permissionSetupMode,
            CallerIdSdk.CidPermissionSetupUiMode permissionSetupUiMode,
            CidCallStateServiceConfig callStateServiceConfig,
            ArrayList<CallerIdSdk.CidAfterCallAction> afterCallActions,
            CallerIdSdk.CidAfterCallActionListener afterCallActionListener,
            ArrayList<CallerIdSdk.CidAfterSmsAction> afterSmsActions,
            CallerIdSdk.CidAfterSmsActionListener afterSmsActionListener) {
        // Each argument is assigned as is. Nothing is null-checked or copied, so the lists and
        // sets stay shared with the caller.
        this.context = context;
        this.settings = settings;
        this.serverAppId = serverAppId;
        this.settingOne = settingOne;
        this.settingThree = settingThree;
        this.settingTwo = settingTwo;
        // Unchecked cast from a wildcard Optional. Generic types are erased, so it does nothing at
        // runtime and only lets the field be typed with the exact element type.
        this.settingsRepository = (Optional<CidSettingsRepository>) settingsRepository;
        this.colorSchemeProvider = (Optional<CidColorSchemeProvider>) colorSchemeProvider;
        this.settingsRouter = settingsRouter;
        this.setupConfigProvider = setupConfigProvider;
        this.gameSetupConfigProvider = gameSetupConfigProvider;
        this.retentionConfigProvider = retentionConfigProvider;
        this.viewFactory = viewFactory;
        this.topSpammersEnabled = topSpammersEnabled;
        this.callerIdRoleEnabled = callerIdRoleEnabled;
        this.migrateFromV1Enabled = migrateFromV1Enabled;
        this.limitedModeEnabled = limitedModeEnabled;
        this.registrationDisabled = registrationDisabled;
        this.callerIdWithoutRegistrationEnabled = callerIdWithoutRegistrationEnabled;
        this.debugModeEnabled = debugModeEnabled;
        this.testModeEnabled = testModeEnabled;
        this.admobTestAdsEnabled = admobTestAdsEnabled;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
        this.notificationListenerConfig = notificationListenerConfig;
        this.gameSetupConfig = gameSetupConfig;
        this.afterCallViewConfig = afterCallViewConfig;
        this.afterSmsViewConfig = afterSmsViewConfig;
        this.adsRetentionConfig = adsRetentionConfig;
        this.blockerRules = blockerRules;
        this.afterCallRules = afterCallRules;
        this.afterSmsRules = afterSmsRules;
        this.blockerActionRules = blockerActionRules;
        this.blockerListener = blockerListener;
        this.permissionSetupMode = permissionSetupMode;
        this.permissionSetupUiMode = permissionSetupUiMode;
        this.callStateServiceConfig = callStateServiceConfig;
        this.afterCallActions = afterCallActions;
        this.afterCallActionListener = afterCallActionListener;
        this.afterSmsActions = afterSmsActions;
        this.afterSmsActionListener = afterSmsActionListener;
    }

    @Override
    public Optional<SdkDefaults.AfterSmsActions> getAfterSmsActions() {
        // Both the list and the listener must be non-null. If either is missing the result is
        // None, never an actions object that lacks a listener.
        if (this.afterSmsActions != null && this.afterSmsActionListener != null) {
            return OptionalKt.asOptional(new SdkDefaults.AfterSmsActions(this.afterSmsActions, this.afterSmsActionListener));
        } else {
            return None.INSTANCE;
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public Optional<ViewFactory2> getOptionalComponent() {
        return OptionalKt.asOptional(this.viewFactory);
    }

    @Override
    public Optional<CidCallStateServiceConfig> getCallStateServiceConfig() {
        return OptionalKt.asOptional(this.callStateServiceConfig);
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reports limitedModeEnabled; the method name alone does not say which flag it reads.
        return this.limitedModeEnabled;
    }

    @Override
    public CidGameSetupConfig getGameSetupConfig() {
        // Configs like this one are returned as stored, with no Optional wrapper, so a null passed
        // to the constructor reaches the caller as null.
        return this.gameSetupConfig;
    }

    @Override
    public AuthTypeData getAuthTypeData() {
        // A new AuthTypeData is built on every call from the authType and authData fields of
        // settings.
        return new AuthTypeData(this.settings.authType, this.settings.authData);
    }

    @Override
    public PermissionSetupFlow getSetupFlowType() {
        PermissionSetupFlow flow;
        // Maps the public Slider and OnePage modes to PermissionSetupFlow. A null mode makes the
        // switch throw NullPointerException, and any other constant reaches
        // NoWhenBranchMatchedException.
        switch (permissionSetupMode) {
            case Slider: flow = PermissionSetupFlow.Slider; break;
            case OnePage: flow = PermissionSetupFlow.OnePage; break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return flow;
    }

    @Override
    public Optional<CidSettingsRepository> getSettingsRepository() {
        return this.settingsRepository;
    }

    @Override
    public Optional<CidGameSetupConfigProvider> getGameSetupConfigProvider() {
        // Providers and the router are wrapped on each call, whereas settingsRepository arrives
        // already wrapped.
        return OptionalKt.asOptional(this.gameSetupConfigProvider);
    }

    @Override
    public Integer getSettingOne() {
        return this.settingOne;
    }

    @Override
    public CidAfterCallViewConfig getAfterCallViewConfig() {
        return this.afterCallViewConfig;
    }

    @Override
    public CidAfterSmsViewConfig getAfterSmsViewConfig() {
        return this.afterSmsViewConfig;
    }

    @Override
    public Integer getSettingTwo() {
        return this.settingTwo;
    }

    @Override
    public CidNotificationListenerConfig getNotificationListenerConfig() {
        return this.notificationListenerConfig;
    }

    @Override
    public CidAdsRetentionConfig getAdsRetentionConfig() {
        return this.adsRetentionConfig;
    }

    @Override
    public DialogStyle getTextStyle() {
        DialogStyle style;
        // Maps the Default and Textual UI modes to DialogStyle by the same pattern. A null mode
        // throws NullPointerException, and any unmapped constant throws
        // NoWhenBranchMatchedException.
        switch (permissionSetupUiMode) {
            case Default: style = DialogStyle.Default; break;
            case Textual: style = DialogStyle.Textual; break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return style;
    }

    @Override
    public Integer getSettingThree() {
        return this.settingThree;
    }

    @Override
    public Optional<CidRetentionConfigProvider> getRetentionConfigProvider() {
        return OptionalKt.asOptional(this.retentionConfigProvider);
    }

    @Override
    public Optional<CidSetupConfigProvider> getSetupConfigProvider() {
        return OptionalKt.asOptional(this.setupConfigProvider);
    }

    @Override
    public CidApplicationType getApplicationType() {
        // Read from settings on each call rather than copied at construction.
        return this.settings.applicationType;
    }

    @Override
    public String getSdkVersion() {
        // Returns the serverAppId given to the constructor, despite the getter's name.
        return this.serverAppId;
    }

    @Override
    public Optional<CidSettingsRouter> getSettingsRouter() {
        return OptionalKt.asOptional(this.settingsRouter);
    }

    @Override
    public Optional<SdkDefaults.AfterCallActions> getAfterCallActions() {
        // Same pairing rule as for SMS actions. For example, with actions set but the listener
        // null, callers get None.
        if (this.afterCallActions != null && this.afterCallActionListener != null) {
            return OptionalKt.asOptional(new SdkDefaults.AfterCallActions(this.afterCallActions, this.afterCallActionListener));
        } else {
            return None.INSTANCE;
        }
    }
}
