/*
 * Tests the requester's master-data screens, signed in as user type 3: billing parties, price
 * owners, shippers and consignees, and the company's users. listJobs and formJobs run the same
 * list and form steps for each kind of item, and a lambda re-reads the server list after each
 * step. The rows helper lays the RecyclerView out at phone size so that its row views exist to be
 * read and clicked. Changes are checked on the server's master data or account fields after
 * waitUntil sees the screen update.
 */
package com.caldeza.services.presentation.piesApp.requester_screens

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.click
import com.caldeza.services.next
import com.caldeza.services.type
import com.caldeza.services.presentation.piesApp.requester_screens.billingParty.billingPartyList.BillingPartyListActivity
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.priceOwnerList.PriceOwnerListActivity
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.addUserScreen.AddUserActivity
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen.RequesterUsersListActivity
import com.caldeza.services.presentation.piesApp.requester_screens.shipperAndConsignee.shipperAndConsigeeList.ShipperAndConsigneeActivity
import com.caldeza.services.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Accounts
import standin.MasterData

@RunWith(RobolectricTestRunner::class)
class MasterDataScreensTest {
    @get:Rule
    val standIn = StandIn()
    /**
     * A getter, so every read goes to the server's current masterData.
     */
    private val data get() = standIn.server.masterData

    /**
     * Signs in before every test, since these screens need a signed-in requester.
     */
    @Before
    fun signIn() = standIn.signIn(3, "+966500000001")

    /** The rows of the list, laid out as on a phone. */
    private fun Activity.rows(): List<View> {
        // Robolectric does not lay out the list by itself; measuring at 1080 x 4000 and laying it
        // out creates the row views. Only rows that fit in 4000 pixels become children.
        val recycler = requireViewById<RecyclerView>(R.id.recycler)
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        recycler.measure(spec(1080), spec(4000))
        recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun Activity.texts(id: Int) = rows().map { it.requireViewById<TextView>(id).text.toString() }
    private fun Activity.clickRow(row: Int, id: Int) = rows()[row].requireViewById<View>(id).performClick()
    private fun Activity.switchChecked(row: Int) =
        rows()[row].requireViewById<android.widget.CompoundButton>(R.id.switchActiveUser).isChecked

    /**
     * Waits for the form to finish and requires RESULT_OK, which the list uses to refresh.
     */
    private fun Activity.finishedOk() {
        waitUntil { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
    }

    /** List and filter by name, deactivate and activate the first row, delete the second after confirming. */
    private fun listJobs(screen: Activity, items: () -> List<MasterData.Item>) {
        // Destructuring takes the first two items and throws if there are fewer.
        val (first, second) = items()
        waitUntil { screen.texts(R.id.tvPriceOwnerName) == listOf("Name: ${first.nameEn}", "Name: ${second.nameEn}") }
        // Searches with the first four letters of the second name in lower case, for example
        // "port" for "Port Agents", so the filter must ignore case.
        screen.type(R.id.etSearchText, second.nameEn.take(4).lowercase())
        assertEquals(listOf("Name: ${second.nameEn}"), screen.texts(R.id.tvPriceOwnerName))
        // A single space counts as no filter and brings both rows back.
        screen.type(R.id.etSearchText, " ")
        assertEquals(2, screen.rows().size)

        // The switch sets status -1 and the text "Not active", and a second click restores 1 and
        // "Active".
        screen.clickRow(0, R.id.switchActiveUser)
        waitUntil { first.status == -1 && screen.texts(R.id.tvPriceOwnerStatus)[0] == "Not active" }
        screen.clickRow(0, R.id.switchActiveUser)
        waitUntil { first.status == 1 && screen.texts(R.id.tvPriceOwnerStatus)[0] == "Active" }

        // Deleting asks for confirmation first; afterwards only the first item remains on the
        // server.
        screen.clickRow(1, R.id.ivDeleteUser)
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnConfirm).performClick()
        waitUntil { screen.rows().size == 1 }
        assertEquals(listOf(first), items())
        // the whole list, shown again by a blank search, no longer holds it
        screen.type(R.id.etSearchText, " ")
        assertEquals(1, screen.rows().size)
    }

    /** Add with the English name missing (its error shows), then with both names; edit the first row. */
    private fun formJobs(list: Activity, addButton: Int, items: () -> List<MasterData.Item>) {
        // The list must be loaded before its size is counted and the add form opened.
        waitUntil { list.rows().isNotEmpty() }
        val count = items().size
        list.click(addButton)
        val add = list.next()
        // With only the Arabic name filled, the English name field shows the error and nothing is
        // saved.
        add.type(R.id.etNameInArabic, "ميناء")
        add.click(R.id.btnAddPriceOwner)
        assertEquals("Enter the name", add.requireViewById<EditText>(R.id.etNameinEnglish).error)
        add.type(R.id.etNameinEnglish, "Port Agents")
        add.click(R.id.btnAddPriceOwner)
        add.finishedOk()
        assertEquals(count + 1, items().size)
        assertEquals("Port Agents", items().last().nameEn)

        // Edit opens filled with row 0's English name, and the rename is saved to the same item.
        list.clickRow(0, R.id.ivEditUser)
        val edit = list.next()
        assertEquals(items()[0].nameEn, edit.requireViewById<EditText>(R.id.etNameinEnglish).text.toString())
        edit.type(R.id.etNameinEnglish, "Renamed")
        edit.click(R.id.btnAddPriceOwner)
        edit.finishedOk()
        assertEquals("Renamed", items()[0].nameEn)
    }

    private fun billingList() = Robolectric.buildActivity(BillingPartyListActivity::class.java).setup().get()
    private fun priceOwnerList() = Robolectric.buildActivity(PriceOwnerListActivity::class.java).setup().get()

    /** The shippers and consignees of the first price owner, opened from its row as the price-owner list does. */
    private fun shipperList(): Activity {
        // The price-owner list has two owners, shown as "No" and "Yes" owners, and the first row's
        // button opens that owner's shippers.
        val owners = priceOwnerList()
        waitUntil { owners.rows().size == 2 }
        assertEquals(listOf("No", "Yes"), owners.texts(R.id.tvIsOwner))
        owners.clickRow(0, R.id.btnGoToShipper)
        return owners.next()
    }

    /**
     * Shippers and consignees whose owner is the first price owner.
     */
    private fun shippers() = data.shippersAndConsignees.filter { it.owner == data.priceOwners[0].id }

    @Test
    fun billingPartiesListFilterActivateAndDelete() = listJobs(billingList()) { data.billingParties }

    @Test
    fun billingPartiesAddAndEdit() = formJobs(billingList(), R.id.btnAddPriceOwner) { data.billingParties }

    @Test
    fun priceOwnersListFilterActivateAndDelete() = listJobs(priceOwnerList()) { data.priceOwners }

    @Test
    fun priceOwnersAddAndEdit() = formJobs(priceOwnerList(), R.id.btnAddPriceOwner) { data.priceOwners }

    @Test
    fun shippersAndConsigneesListFilterActivateAndDelete() = listJobs(shipperList()) { shippers() }

    @Test
    fun shippersAndConsigneesAddAndEdit() = formJobs(shipperList(), R.id.btnAddShipperAndConsignee) { shippers() }

    /**
     * Creates a type-3 account with role 2 in company 1001 unless another company is given; spaces
     * in the name become dots in the email.
     */
    private fun companyUser(mobile: String, name: String, company: Int = 1001): Accounts.Account =
        standIn.server.accounts.create(3, mobile, "123456789", "RoleID" to 2, "CompanyID" to company,
            "UserName" to name, "Email" to "$name@example.com".replace(" ", "."), "MobilePrefix" to "+966")

    @Test
    fun usersListFilterActivateAndDelete() {
        val sara = companyUser("+966501111111", "Sara Ali")
        val omar = companyUser("+966502222222", "Omar Saleh")
        // A user of company 2002 is expected to stay out of this list.
        companyUser("+966503333333", "Other Company", 2002)
        val screen = Robolectric.buildActivity(RequesterUsersListActivity::class.java).setup().get()
        waitUntil { screen.texts(R.id.tvUserName) == listOf("Name: Sara Ali", "Name: Omar Saleh") }
        screen.type(R.id.etSearchText, "omar")
        assertEquals(listOf("Name: Omar Saleh"), screen.texts(R.id.tvUserName))
        screen.type(R.id.etSearchText, "")

        screen.clickRow(0, R.id.switchActiveUser)
        // Deactivating sets UserAdminStatus to -1 and unchecks the row's switch; activating sets 1
        // and checks it.
        waitUntil { sara.fields["UserAdminStatus"] == -1 && !screen.switchChecked(0) }
        screen.clickRow(0, R.id.switchActiveUser)
        waitUntil { sara.fields["UserAdminStatus"] == 1 && screen.switchChecked(0) }

        screen.clickRow(1, R.id.ivDeleteUser)
        // The user delete dialog confirms with btnDelete, not btnConfirm.
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnDelete).performClick()
        waitUntil { screen.rows().size == 1 }
        // The user is marked Deleted on the server and its row leaves the list, also after an
        // empty search.
        assertEquals(true, omar.fields["Deleted"])
        screen.type(R.id.etSearchText, "")
        assertEquals(1, screen.rows().size)
    }

    @Test
    fun usersAddWithAWrongEmailThenSignInAndEdit() {
        val add = Robolectric.buildActivity(AddUserActivity::class.java).setup().get()
        add.type(R.id.etName, "Huda Nasser")
        add.type(R.id.etMobileNumber, "504444444")
        add.type(R.id.etEmail, "huda.example.com")
        add.type(R.id.etAddress, "Riyadh")
        add.type(R.id.etNationalID, "12345678901234")
        add.type(R.id.etPassword, "123456789")
        add.type(R.id.etConfirmPassword, "123456789")
        add.click(R.id.btnAddNewUser)
        // An email without @ is refused on the email field, and the form stays open.
        assertEquals("Enter a valid email", add.requireViewById<EditText>(R.id.etEmail).error)
        add.type(R.id.etEmail, "huda@example.com")
        add.click(R.id.btnAddNewUser)
        add.finishedOk()

        val list = Robolectric.buildActivity(RequesterUsersListActivity::class.java).setup().get()
        // The nine digits typed as 504444444 are saved as +966504444444.
        waitUntil { list.texts(R.id.tvUserPhone) == listOf("Mobile number: +966504444444") }
        list.clickRow(0, R.id.ivEditUser)
        val edit = list.next()
        // The edit form shows the number without the prefix, grouped as 50 444 4444, and hides the
        // password fields.
        assertEquals("50 444 4444", edit.requireViewById<EditText>(R.id.etMobileNumber).text.toString())
        assertEquals(View.GONE, edit.requireViewById<View>(R.id.passwordContainer).visibility)
        edit.type(R.id.etName, "Huda N.")
        edit.click(R.id.btnAddNewUser)
        edit.finishedOk()

        // The new user can sign in and carries the edited name, role 2 and company 1001.
        standIn.signIn(3, "+966504444444")
        val user = standIn.preferences.userData!!
        assertEquals(listOf("Huda N.", 2, 1001), listOf(user.userName, user.roleID, user.companyID))
    }
}
