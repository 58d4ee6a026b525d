package base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A screen with its layout. A subclass that binds its views itself overrides
 * onCreateView(inflater, container); otherwise the layout is inflated.
 */
abstract class SettingsHost(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container)

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? =
        super.onCreateView(inflater, container, null)

    fun obtainContext(): Context = requireContext()
}
