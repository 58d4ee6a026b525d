/*
 * Shows the saved charging sessions in a list and deletes one on request. Entries are loaded once
 * when the view is made; removeEntry deletes from the store, then hands the position to
 * MultiClickListener mode 1.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.EntryListAdapter
import app.ui.adapter.MultiClickListener
import androidx.fragment.app.Fragment
import com.gallaria.batterylab.R
import data.EntryStore
import kotlin.jvm.internal.Ref
import widgets.ListBinding

/** The history screen: the charging sessions of History.db, the newest first; a row's delete removes one. */
class EntryListFragment : Fragment(R.layout.entry_list) {
    @JvmField var binding: ListBinding? = null
    lateinit var entryAdapter: EntryListAdapter
        private set
    /**
     * Starts false; it is shared by reference with the MultiClickListener, so a second removeEntry
     * is ignored until the flag is cleared.
     */
    private val isRemoving = Ref.BooleanRef()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listBinding = ListBinding.inflate(inflater, container)
        binding = listBinding
        entryAdapter = EntryListAdapter(EntryStore(requireContext()).use { it.loadAll() }, this)
        listBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        listBinding.recyclerView.adapter = entryAdapter
        return listBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Deletes the entry at the position from the store, then the list reloads (MultiClickListener mode 1). */
    fun removeEntry(position: Int) {
        if (isRemoving.element) return
        isRemoving.element = true
        // A negative position skips the delete but still reaches the listener; binding is null
        // once the view is destroyed, so the listener may get null.
        if (position >= 0) EntryStore(requireContext()).use { it.delete(entryAdapter.entries[position].id) }
        MultiClickListener(isRemoving, this, position, 1).onClick(binding?.recyclerView)
    }
}
