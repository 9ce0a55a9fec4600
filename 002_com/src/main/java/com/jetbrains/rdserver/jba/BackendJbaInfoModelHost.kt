/*
 * Forwards JetBrains Account operations for one client session through that session's protocol
 * model. Each suspend method wraps its arguments in a model parameter object and starts the
 * matching remote call. It then suspends until the reply arrives and converts the reply back with
 * fromModel. userData and idToken are read-only views mapped from the model's jbaAuthData
 * property, so they update whenever that property changes.
 */
package com.jetbrains.rdserver.jba

import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService.AgreementAcceptanceResult
import com.intellij.ui.JBAccountInfoService.JBAData
import com.intellij.ui.JBAccountInfoService.JbaServiceConfiguration
import com.intellij.ui.JBAccountInfoService.LicenseListResult
import com.intellij.ui.JBAccountInfoService.LoginMode
import com.intellij.ui.JBAccountInfoService.LoginResult
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.ide.model.RecordAgreementAcceptanceParams
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.map
import com.jetbrains.rdserver.core.protocol

class BackendJbaInfoModelHost(private val session: ClientAppSession) {
    companion object {
        /**
         * Resolves the per-session service instance, so each session gets its own host bound to
         * its own protocol.
         */
        fun getInstance(session: ClientAppSession): BackendJbaInfoModelHost = session.service()
    }

    /**
     * A null auth data or a null user both map to null.
     */
    val userData: IPropertyView<JBAData?> = jbaInfoModel.jbaAuthData.map { authData -> authData?.jbaUser?.fromModel() }

    val idToken: IPropertyView<String?> = jbaInfoModel.jbaAuthData.map { authData -> authData?.idToken }

    /**
     * Has no backing field, so the initializers above can use it during construction; it only
     * reads the constructor parameter.
     */
    private val jbaInfoModel: JbaInfoModel
        get() = session.protocol.jbaInfoModel

    suspend fun getServiceConfiguration(): JbaServiceConfiguration =
        jbaInfoModel.getServiceConfiguration.startSuspending(Unit).fromModel()

    suspend fun performLogin(loginMode: LoginMode, authProviderId: String?): LoginResult =
        jbaInfoModel.performLogin.startSuspending(LoginParams(loginMode.toModel(), authProviderId)).fromModel()

    suspend fun getAvailableLicenses(productCode: String): LicenseListResult =
        jbaInfoModel.getAvailableLicenses.startSuspending(GetLicensesParams(productCode)).fromModel()

    suspend fun issueTrialLicense(productCode: String, consentOptions: List<String>): LicenseListResult =
        jbaInfoModel.issueTrialLicense.startSuspending(IssueTrialLicenseParams(consentOptions, productCode)).fromModel()

    suspend fun dryRunIssueTrialLicense(productCode: String): LicenseListResult =
        jbaInfoModel.issueTrialLicenseDryRun.startSuspending(GetLicensesParams(productCode)).fromModel()

    suspend fun recordAgreementAcceptance(productCode: String, documentName: String, acceptedVersion: Version): AgreementAcceptanceResult {
        // The version is sent as its string form.
        return jbaInfoModel.recordAgreementAcceptance.startSuspending(RecordAgreementAcceptanceParams(productCode, documentName, acceptedVersion.toString())).fromModel()
    }
}
