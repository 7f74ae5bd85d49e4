/*
 * Subclasses the RongCloud IM kit's ConversationFragment and changes only which adapter renders
 * the message list; view teardown is left entirely to the base class.
 */
package com.quadanix.mobileservice.ui.fragment

import android.content.Context
import com.quadanix.mobileservice.adapter.MyMessageListAdapter
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imkit.widget.adapter.MessageListAdapter

class ServiceConversationFragment : ConversationFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows conversation messages through MyMessageListAdapter instead of the default
     * adapter.
     */
    override fun onResolveAdapter(context: Context): MessageListAdapter = MyMessageListAdapter(context)
}
