package com.gallaria.batterylab.databinding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/** The view binding of layout activity_premium: its root and the views that the premium screen uses. */
class PremiumBinding(
    val root: LinearLayoutCompat,
    val premiumImage: AppCompatImageView,
    val premiumText: AppCompatTextView,
    val progressView: ProgressBar,
    val scrollListLayout: LinearLayout,
    val premiumItemsRv: RecyclerView,
    val refreshListButton: ExtendedFloatingActionButton,
    val buyButton: Button
)
