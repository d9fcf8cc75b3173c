/*
 * Fills each row with a user's name, email and mobile number, each after a localized label, plus
 * an active switch checked when userAdminStatus equals 1. Switch taps, edit and delete clicks are
 * passed to SetOnUserSelectListeners with the row position. The adapter never changes usersList or
 * the switch's final state itself; callers update the data and refresh. The inflating context is
 * saved when holders are created and reused for the label strings when binding.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.databinding.ItemUserRequesterBinding
import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject

class UserListAdapter(var setOnUserSelectListeners: SetOnUserSelectListeners,
                      var usersList:ArrayList<UserDataObject>
):
    RecyclerView.Adapter<UserListAdapter.UserListViewHolder>() {
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before any bind, so onBindViewHolder can
     * read it.
     */
    private lateinit var context:Context
    class UserListViewHolder(var viewBinding: ItemUserRequesterBinding
    ):RecyclerView.ViewHolder(viewBinding.root)
    interface SetOnUserSelectListeners{
        fun onUserDeactivatedListeners(position: Int)
        fun onUserActivatedListeners(position: Int)
        fun onUserEditListeners(position: Int)
        fun onUserDeleteListeners(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserListViewHolder {
        context = parent.context
        return UserListViewHolder(
     ItemUserRequesterBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    override fun getItemCount(): Int {
        return usersList.size
    }

    override fun onBindViewHolder(holder: UserListViewHolder, position: Int) {
        holder.viewBinding.tvUserName.text = context.getString(R.string.name)+": ${usersList[position].userName}"
        holder.viewBinding.tvUserEmail.text = context.getString(R.string.email)+": ${usersList[position].email}"
        holder.viewBinding.tvUserPhone.text = context.getString(R.string.mobileNumber)+": ${usersList[position].mobile}"
        holder.viewBinding.switchActiveUser.isChecked = usersList[position].userAdminStatus == 1
        // The switch is driven only by the click listener below; any checked-change listener left
        // on a recycled view is cleared.
        holder.viewBinding.switchActiveUser.setOnCheckedChangeListener (null)
        holder.viewBinding.switchActiveUser.setOnClickListener{
            // Undo the click's own toggle; the listener decides the new state
            holder.viewBinding.switchActiveUser.isChecked =!holder.viewBinding.switchActiveUser.isChecked

            // After the revert this is the pre-tap state: an active user (status 1, checked) asks
            // for deactivation, and an inactive one asks for activation.
            if(holder.viewBinding.switchActiveUser.isChecked){
                setOnUserSelectListeners.onUserDeactivatedListeners(position)
            }else{
                setOnUserSelectListeners.onUserActivatedListeners(position)
            }
        }
        holder.viewBinding.ivDeleteUser.setOnClickListener {
            // The position is the one captured at bind time; callers use it as an index into
            // usersList.
            setOnUserSelectListeners.onUserDeleteListeners(position)
        }
        holder.viewBinding.ivEditUser.setOnClickListener {
            setOnUserSelectListeners.onUserEditListeners(position)
        }
    }
}
