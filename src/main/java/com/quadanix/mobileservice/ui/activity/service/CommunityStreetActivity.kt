/*
 * Shows the streets linked to the signed-in person and, depending on the launch mode, either
 * manages that list or lets the caller pick one street. In manager mode, initData starts loading
 * the street options once and replays them. Each add click then opens a four-level picker. The
 * chosen street is posted, and the list reloads from the server. Swipe-delete removes a single
 * entry. In selected mode, tapping a row returns that street in the activity result and closes the
 * screen.
 */
package com.quadanix.mobileservice.ui.activity.service

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.view.RxView
import com.quadanix.mobileservice.R
import com.quadanix.mobileservice.adapter.ViewHelper
import com.quadanix.mobileservice.adapter.ZBaseAdapter
import com.quadanix.mobileservice.adapter.ZSwipeHorizontalMenuLayout
import com.quadanix.mobileservice.bean.OptionsPicker
import com.quadanix.mobileservice.bean.Person
import com.quadanix.mobileservice.bean.Street
import com.quadanix.mobileservice.bean.transOptionsPicker
import com.quadanix.mobileservice.http.ErrorHandler
import com.quadanix.mobileservice.http.req.ReqCommunityStreet
import com.quadanix.mobileservice.http.retrofit.toastErrorAndUnwrap
import com.quadanix.mobileservice.ui.activity.base.BaseRecycleActivity
import com.quadanix.mobileservice.ui.fragment.UserFragment
import com.quadanix.mobileservice.util.rx.autoDispose
import com.quadanix.mobileservice.util.rx.loadingTransformer
import com.quadanix.mobileservice.util.rx.ioMain
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CommunityStreetActivity : BaseRecycleActivity() {

    /**
     * Callers set EXTRA_MODE to one of the MODE values, and in MODE_SELECTED they read the chosen
     * Street from EXTRA_STREET on the result intent.
     */
    companion object {
        const val EXTRA_MODE = "extra_mode"
        const val EXTRA_STREET = "extra_street"
        const val MODE_MANAGER = 0
        const val MODE_SELECTED = 1
    }

    private var mode = MODE_MANAGER
    /**
     * Set only in manager mode; replay() with connect() starts the load at once and caches its
     * emissions, so each later subscriber gets the same options without another request.
     */
    private var pickerSubject: ConnectableObservable<OptionsPicker<String?, String?, String?, Street>>? = null
    private val streetAdapter = StreetAdapter(R.layout.item_community_street, R.layout.item_delete)
    private val viewModel by lazy { ViewModelProviders.of(this).get(StreetViewModel::class.java) }

    /**
     * The first load of the list runs here; onRefresh and a successful add trigger the same reload
     * later.
     */
    override fun initListeners() {
        super.initListeners()
        refreshStreets()
    }

    private fun refreshStreets() {
        // Without a current person, nothing is requested and the refresh spinner is never shown.
        val me = Person.me() ?: return

        viewModel.queryCommunityStreets(me.id)
            .toastErrorAndUnwrap()
            .ioMain()
            .doOnSubscribe {
                // Load-more is turned off during the fetch; doFinally stops the spinner and
                // completes load-more whether the request succeeds or fails.
                adapter.setEnableLoadMore(false)
                srefresh.isRefreshing = true
            }
            .doFinally {
                srefresh.isRefreshing = false
                adapter.loadMoreComplete()
            }
            .autoDispose(this)
            .subscribe({
                adapter.setNewData(it)
                UserFragment.sendRefreshBroadcast(this)
            }, Throwable::printStackTrace)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return streetAdapter
    }

    override fun initData() {
        super.initData()
        // A missing extra falls back to manager mode, so the add button is shown by default.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_MANAGER)
        if (mode == MODE_SELECTED) {
            rightButton.visibility = View.GONE
        } else {
            rightButton.visibility = View.VISIBLE
            rightButton.text = "添加"

            // The raw street list is reshaped into the nested option lists the picker expects
            // before it is cached.
            pickerSubject = viewModel.loadStreets()
                .map { transOptionsPicker(it) }
                .toObservable()
                .toastErrorAndUnwrap()
                .observeOn(Schedulers.io())
                .replay()
                .apply {
                    connect()
                }
            // A second click within 600 ms of the first is dropped; for example, clicks at 0 ms
            // and 400 ms open one picker.
            val addClicks = RxView.clicks(rightButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)

            // take(1) lets the dialog close after the first cached list; if the list never loads,
            // combineLatest never emits, or ends in the error handler, and clicks do nothing.
            val picker = pickerSubject?.take(1)?.compose(loadingTransformer(this)) ?: Observable.empty()

            // Opens the picker on a button click once the street options have loaded
            Observable.combineLatest<Any, OptionsPicker<String?, String?, String?, Street>,
                    OptionsPicker<String?, String?, String?, Street>>(
                addClicks,
                picker,
                BiFunction { _, options: OptionsPicker<String?, String?, String?, Street> ->
                    return@BiFunction options
                })
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(this)
                .subscribe(::showPickerView, ErrorHandler::handleError)

        }
    }

    /**
     * The four selected indices walk the nested lists; for example, 2, 0, 1, 3 picks
     * options4Items[2][0][1][3]. Nothing opens if options4Items is null or nobody is signed in.
     */
    private fun showPickerView(picker: OptionsPicker<String?, String?, String?, Street>) {
        val options4Items = picker.options4Items ?: return
        val me = Person.me() ?: return
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, options4, v ->
            val street = options4Items[options1][options2][options3][options4]
            viewModel.addCommunityStreet(ReqCommunityStreet(me.id, street.id))
                .toastErrorAndUnwrap()
                .ioMain()
                .subscribe({
                    // After an add, the whole list is fetched again rather than inserting the
                    // street locally, so the rows follow the server's order.
                    refreshStreets()
                }, ErrorHandler::handleError)

        }).setTitleText("街道选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setCyclic(false)
            .build<Any?>()
        pvOptions.setPicker(picker.options1Items, picker.options2Items, picker.options3Items, picker.options4Items)
        pvOptions.show()
    }

    override fun onRefresh() {
        refreshStreets()
    }

    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onSimpleItemClick(adapter, view, position)
        // When the row's swipe menu is open, a tap only closes the menu and selects nothing.
        if (view is ZSwipeHorizontalMenuLayout) {
            if (view.isOpen) {
                view.quickClose()
                return
            }
        }
        val street = streetAdapter.getItem(position)
        // In manager mode a plain tap has no further effect.
        if (street != null && mode == MODE_SELECTED) {
            val data = Intent()
            data.putExtra(EXTRA_STREET, street)
            setResult(RESULT_OK, data)
            finish()
            return
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        if (view.id == R.id.delete) {
            // If the street, the person, or either id is missing, the delete is skipped without
            // any message.
            val street = streetAdapter.getItem(position) ?: return
            val me = Person.me() ?: return
            val personId = me.id ?: return
            val streetId = street.id ?: return

            viewModel.removeCommunityStreet(personId, streetId)
                .toastErrorAndUnwrap()
                .ioMain()
                .compose(loadingTransformer(this))
                .autoDispose(this)
                .subscribe({
                    // The row at the position captured when delete was tapped is removed only
                    // after the server call succeeds.
                    adapter.remove(position)
                    UserFragment.sendRefreshBroadcast(this)
                }, Throwable::printStackTrace)
        }
    }

    class StreetAdapter(layoutResID: Int, deleteLayoutResId: Int, data: MutableList<Street?>? = null)
        : ZBaseAdapter<Street>(layoutResID, deleteLayoutResId, data) {

        /**
         * Joins province, city, district and street with single spaces, writing any null part as
         * empty; a null city yields two spaces in a row.
         */
        override fun convertItem(helper: ViewHelper, street: Street) {
            val sb = StringBuilder()
            sb.append(street.province ?: "").append(" ")
            sb.append(street.city ?: "").append(" ")
            sb.append(street.district ?: "").append(" ")
            sb.append(street.street ?: "")

            helper.setText(R.id.tv_name, sb.toString())
        }
    }
}
