/*
 * Inflates every generated view binding with the app theme and checks one parent–child pair in
 * each. The check fails if a binding's fields were not bound from its own layout.
 */
package com.cysaria.alert.databinding

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import com.cysaria.alert.R
import com.cysaria.alert.Supporto.ctx
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    @Test
    fun `each binding binds its own layout`() {
        // The theme wrapper lets theme attributes used by the layouts resolve during inflation.
        val inflater = LayoutInflater.from(ContextThemeWrapper(ctx, R.style.Theme_RTAAlert))
        val main = ActivityMainBinding.inflate(inflater)
        assertSame(main.scrollView, main.llStorico.parent)
        val alarm = ActivityAlarmBinding.inflate(inflater)
        assertSame(alarm.root, alarm.rootLayout.parent)
        val success = ActivityAlarmSuccessBinding.inflate(inflater)
        // In this layout the root view is itself rootSuccess, so both references are the same
        // object.
        assertSame(success.root, success.rootSuccess)
        val settings = ActivitySettingsBinding.inflate(inflater)
        assertSame(settings.rgSuono, settings.rbSuono1.parent)
        val item = ItemStoricoBinding.inflate(inflater)
        assertSame(item.root, item.tvBadge.parent)
    }
}
