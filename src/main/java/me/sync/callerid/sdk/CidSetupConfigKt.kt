package me.sync.callerid.sdk

/**
 * Both links are set, so the policy text can link to them.
 */
internal fun CidSetupConfig.isValid(): Boolean =
    privacyPolicyLink.isNotBlank() && termsOfUseLink.isNotBlank()
