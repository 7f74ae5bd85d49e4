/*
 * Adjusts how private-chat voice messages are drawn in the message list after the base adapter has
 * bound each row. For these rows it reuses or creates a ViewHolder cached on the row view, aligns
 * the content bubble by message direction, and caps the image width to its parent's inner width
 * once layout has run. It also shows a transcription line only when VoiceTextCache delivers
 * non-empty text, and the holder's text watcher trims trailing commas from that text. Rows of any
 * other kind keep the base binding unchanged.
 */
package com.quadanix.mobileservice.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.quadanix.mobileservice.R
import com.quadanix.mobileservice.util.VoiceTextCache
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.ProviderContainerView
import io.rong.imkit.widget.adapter.MessageListAdapter
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.VoiceMessage

class MyMessageListAdapter(context:Context):MessageListAdapter(context) {

    override fun bindView(v: View, position: Int, data: UIMessage?) {

        // super runs first so the base adapter has inflated and filled the provider view that
        // currentInflateView returns below.
        super.bindView(v, position, data)

        if (data != null
                && data.conversationType == Conversation.ConversationType.PRIVATE
                && data.content is VoiceMessage){

            // ViewHolder's init stores itself under this tag, so each row view builds its holder
            // once and later binds reuse it.
            val holder = if(v.getTag(R.id.id_holder) == null) {
                ViewHolder(v)
            }else {
                v.getTag(R.id.id_holder) as ViewHolder
            }

            // The provider's inflated root must be a LinearLayout; any other type throws
            // ClassCastException here.
            val linear = holder.content.currentInflateView as LinearLayout

            // as? yields null for layout params without margins, and then the margin writes below
            // are skipped and only gravity changes.
            val params = linear.layoutParams as? ViewGroup.MarginLayoutParams

            // Sent messages sit at the end with SizeUtils.dp2px(45f) free on the start side; received messages
            // mirror this.
            if (data.messageDirection == Message.MessageDirection.SEND) {
                linear.gravity = Gravity.END
                params?.leftMargin = SizeUtils.dp2px(45f)
                params?.rightMargin = 0
            }else if (data.messageDirection == Message.MessageDirection.RECEIVE){
                linear.gravity = Gravity.START
                params?.rightMargin = SizeUtils.dp2px(45f)
                params?.leftMargin = 0
            }


            // post defers the width check until after layout, when parent.width has been measured;
            // on a freshly inflated view it could still read 0.
            holder.image.post {
                val parent = holder.image.parent as ViewGroup
                // For example, a 1000 px parent with 20 px padding on each side gives 960, so an
                // image param width of 1200 is cut to 960, while 800 or a negative wrap_content
                // value stays as it is.
                val availableWidth = parent.width - parent.paddingLeft - parent.paddingRight


                val imageParams = holder.image.layoutParams
                if ((imageParams?.width ?: 0) > availableWidth) {
                    imageParams?.width = availableWidth
                    holder.image.requestLayout()
                }

            }


            // Hidden first so that a recycled row does not keep showing the previous message's
            // transcription while the new text loads.
            holder.container.visibility = View.GONE
            VoiceTextCache.loadVoiceText(data.message, holder.voiceText) { text ->
                if(!text.isNullOrEmpty()) {
                    holder.container.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun newView(context: Context?, position: Int, group: ViewGroup?): View {
        return super.newView(context, position, group)
    }



    class ViewHolder(view: View) {


        val container = view.findViewById<View>(R.id.rc_container_layout) as ViewGroup


        val voiceText = view.findViewById<View>(R.id.voice2text) as TextView
        val content = view.findViewById<View>(R.id.rc_content) as ProviderContainerView

        val image = view.findViewById<View>(R.id.rc_img) as ImageView

        init {
            view.setTag(R.id.id_holder, this)


            // drops the last character while the text ends with a comma
            voiceText.addTextChangedListener(object:TextWatcher {
                override fun afterTextChanged(source: Editable?) {
                    source?.run {
                        // The length > 1 check stops a lone comma from being removed, so trimming
                        // never empties the text; both the ASCII and the full-width comma count.
                        if((endsWith(",") || endsWith("，")) && length > 1) {

                            // Setting the text fires this watcher again, so trailing commas keep being
                            // removed. "ab,cd," becomes "ab,cd"; "ab,cd" stays whole.
                            voiceText.text = subSequence(0, length -1)
                        }
                    }
                }

                override fun beforeTextChanged(source: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // empty listener keeps taps on the text from reaching the parent
            voiceText.setOnClickListener {

            }

        }
    }
}
