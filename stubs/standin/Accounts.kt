// Server stand-in (see StandInServer.kt): the accounts. Users by type (3 requester, 4 runner,
// 5 driver) and phone, passwords, verification codes sent by SMS, sign-in tokens, profiles.
package standin

import standin.StandInServer.Companion.status
import kotlin.random.Random

class Accounts(private val server: StandInServer) {
    class Account(val id: Int, val type: Int, var mobile: String, var password: String) {
        var verified = true
        var code: String? = null
        var codeFor: String? = null
        var lang = 1
        /** The profile, under the names the app reads (UserName, Email, RoleID, CompanyID, ...). */
        val fields = HashMap<String, Any?>()
    }

    private val all = ArrayList<Account>()

    init {
        // The start command's users: a company owner, a runner and a driver (password 123456789).
        create(3, "+966500000001", "123456789", "RoleID" to 1, "UserName" to "Requester", "CompanyID" to 1001)
        create(4, "+966500000002", "123456789", "UserName" to "Runner", "RunnerSpecialist" to 3)
        create(5, "+966500000003", "123456789", "UserName" to "Driver")
        routes()
    }

    fun create(type: Int, mobile: String, password: String, vararg fields: Pair<String, Any?>): Account {
        val account = Account(all.size + 1, type, mobile, password)
        account.fields.putAll(fields)
        account.fields["UserAdminStatus"] = 1
        all.add(account)
        return account
    }

    fun byId(id: Int) = all.firstOrNull { it.id == id }

    private fun find(type: Int, mobile: String?) = all.firstOrNull { it.type == type && it.mobile == mobile }

    /** The user as the app reads it, with a new token when signing in. */
    fun userObject(account: Account, token: Boolean = false) = HashMap(account.fields).apply {
        this["UserID"] = account.id
        this["UserType"] = account.type
        this["Mobile"] = account.mobile
        if (token) this["Token"] = server.issueToken(account.id)
    }

    private fun sendCode(account: Account, mobile: String) {
        account.code = (1000 + Random.nextInt(9000)).toString()
        account.codeFor = mobile
        server.sendSms(mobile, "Your verification code is ${account.code}")
    }

    private fun routes() = with(server) {
        post("api/Account/Login") { call ->
            val account = find(call.int("Type"), call.str("Mobile"))
            when {
                account == null -> status(-9, "No account with this phone number")
                account.password != call.str("Password") -> status(-1, "Wrong password")
                !account.verified -> status(-12, "Verify your phone number first", "UserObject" to mapOf("UserID" to account.id))
                account.fields["UserAdminStatus"] != 1 -> status(-14, "This account is deactivated", "UserObject" to mapOf("UserID" to account.id))
                else -> status(1, "Welcome", "UserObject" to userObject(account, token = true))
            }
        }
        post("api/Account/Register") { call ->
            val mobile = call.str("Mobile")!!
            when {
                all.any { it.mobile == mobile } -> status(-4, "This phone number is already used", "UserID" to 0)
                !call.str("Email").isNullOrEmpty() && all.any { it.fields["Email"] == call.str("Email") } -> status(-3, "This email is already used", "UserID" to 0)
                all.any { it.fields["CompanyID"]?.toString() == call.str("CompanyID") } ->
                    status(-26, "This company ID is already used", "UserID" to 0)
                else -> {
                    val account = create(3, mobile, call.str("Password")!!,
                        "RoleID" to 1, "UserName" to call.str("RequesterName"), "Email" to call.str("Email"),
                        "Address" to call.str("Address"), "CompanyID" to call.int("CompanyID"),
                        "CompanyPassword" to call.str("CompanyPassword"))
                    updateProfile(account, call)
                    account.verified = false
                    sendCode(account, mobile)
                    status(1, "A verification code was sent to your phone", "UserID" to account.id)
                }
            }
        }
        post("api/Account/VerifyUser") { call ->
            val account = byId(call.int("ID"))!!
            if (account.code == null || account.code != call.str("verificationCode")) {
                status(-22, "Wrong verification code", "UserObject" to mapOf("UserID" to account.id))
            } else {
                account.verified = true
                account.code = null
                status(1, "Your phone number is verified", "UserObject" to userObject(account, token = true))
            }
        }
        post("api/Account/ResendActivationCode") { call ->
            val account = byId(call.int("ID"))!!
            sendCode(account, call.str("NewMobile") ?: account.mobile)
            status(1, "A new code was sent")
        }
        post("api/Account/ForgetPassword") { call ->
            val account = find(call.int("Type"), call.str("Mobile"))
            if (account == null) status(0, "No account with this phone number", "UserObject" to mapOf<String, Any>())
            else {
                sendCode(account, account.mobile)
                status(1, "A code was sent to your phone", "UserObject" to mapOf("UserID" to account.id))
            }
        }
        post("api/Account/ResetPassword") { call ->
            val account = byId(call.int("ID"))!!
            if (account.code == null || account.code != call.str("verificationCode")) {
                status(-22, "Wrong verification code", "UserObject" to mapOf("UserID" to account.id))
            } else {
                account.password = call.str("NewPassword")!!
                account.code = null
                status(1, "Your password was changed", "UserObject" to mapOf("UserID" to account.id))
            }
        }
        post("api/Account/ChangePassword", auth = true) { call ->
            val account = call.user!!
            if (account.password != call.str("OldPassword")) {
                status(-11, "The current password is wrong", "UserObject" to mapOf("UserID" to account.id))
            } else {
                account.password = call.str("NewPassword")!!
                status(1, "Your password was changed", "UserObject" to userObject(account))
            }
        }
        get("api/Account/Profile", auth = true) { call ->
            status(1, "", "UserObject" to userObject(call.user!!))
        }
        post("api/Account/UpdateProfile", auth = true) { call ->
            val account = call.user!!
            when {
                !call.str("Email").isNullOrEmpty() && all.any { it !== account && it.fields["Email"] == call.str("Email") } ->
                    status(-3, "This email is already used", "UserObject" to mapOf("UserID" to account.id))
                !call.str("NationalID").isNullOrEmpty() && all.any { it !== account && it.fields["NationalID"] == call.str("NationalID") } ->
                    status(-34, "This national ID is already used", "UserObject" to mapOf("UserID" to account.id))
                else -> {
                    for (key in listOf("UserName", "Email", "Address")) account.fields[key] = call.str(key)
                    updateProfile(account, call)
                    status(1, "Your profile was updated", "UserObject" to userObject(account))
                }
            }
        }
        post("api/Account/CheckMobile", auth = true) { call ->
            val mobile = call.str("NewMobileNo")!!
            if (all.any { it.mobile == mobile }) status(-4, "This phone number is already used")
            else {
                sendCode(call.user!!, mobile)
                status(1, "A verification code was sent to the new number")
            }
        }
        post("api/Account/ChangeMobile", auth = true) { call ->
            val account = call.user!!
            val mobile = call.str("NewMobileNo")
            if (account.code == null || account.code != call.str("verificationCode") || account.codeFor != mobile) {
                status(-22, "Wrong verification code")
            } else {
                account.mobile = mobile!!
                account.code = null
                status(1, "Your phone number was changed")
            }
        }
        post("api/Account/UpdateLang", auth = true) { call ->
            call.user!!.lang = call.int("LangID")
            status(1, "")
        }
    }

    /** The optional profile fields and files that registration and the profile edit send. */
    private fun updateProfile(account: Account, call: StandInServer.Call) {
        for (key in listOf("CommericalRegisteryNumber", "TaxLicenseNumber", "VatNumber", "NationalID")) {
            if (call.has(key)) account.fields[key] = call.str(key)
        }
        for (key in listOf("CommericalRegisteryNoFile", "TaxLicenseNoFile", "VatFile", "ProfileImage", "DriverLicenseFile")) {
            val file = call.str(key)?.takeIf { it.isNotEmpty() } ?: continue
            val extension = call.str("${key}Extension")
            account.fields[key] = server.storeFile(file, extension)
            account.fields["${key}Extension"] = extension
        }
    }
}
