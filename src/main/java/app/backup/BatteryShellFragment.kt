/*
 * Lists the non-directory entries of the battery power-supply directory through a root shell, and
 * shows each one with its current value and any value found for it in the app's script.sh.
 * onViewCreated checks for root, shows a timed shell dialog, attaches the adapter to batteryItems
 * and schedules refreshBatteryList, which refills that list and notifies the adapter. Without root
 * it switches to a second swipe layout that shows a message. The companion holds the last resumed
 * instance and the file-reading helpers.
 */
package app.backup

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallaria.batterylab.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import models.BatteryItem
import listeners.ActionListener
import listeners.ResultListener
import listeners.ShellListener
import shell.ShellExecutor
import androidx.core.content.ContextCompat
import access.RootAccessChecker
import androidx.preference.PreferenceManager
import androidx.fragment.app.Fragment
import databinding.BatteryShellBinding
import app.scheduler.DialogShellBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.adapter.BatteryListAdapter

class BatteryShellFragment : Fragment(R.layout.battery), ActionListener,
    ResultListener, ShellListener {

    private lateinit var binding: BatteryShellBinding
    /**
     * Set in onViewCreated; refreshBatteryList dereferences it with !!, so it must not run before
     * onViewCreated.
     */
    private var rootChecker: RootAccessChecker? = null
    private var batteryAdapter: BatteryListAdapter? = null
    /**
     * The adapter is given this same list, so refreshBatteryList clears and refills it in place
     * rather than replacing it.
     */
    private val batteryItems = ArrayList<BatteryItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BatteryShellBinding.inflate(inflater, container, false)
        return binding.root.rootView
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // While instance is non-null, later fragments are not stored; onDestroy resets it to null.
        if (instance == null) {
            instance = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
        val checker = RootAccessChecker(requireContext(), 9)
        rootChecker = checker
        // Root counts as usable only when the checker reports it and running su through
        // ShellExecutor succeeds; refreshBatteryList repeats the same test.
        if (checker.isAvailable() && ShellExecutor.cmd("su").exec().isSuccess) {
            val dialogContext = requireContext()
            val title: String? = getString(R.string.shell)
            val message: String? = "root:~# ls -p /sys/class/power_supply/battery | grep -v /\n\n" + getString(R.string.select_1)
            val dialogBinding = DialogShellBinding.inflate(LayoutInflater.from(dialogContext))
            val builder = MaterialAlertDialogBuilder(dialogContext, 0)
            builder.setView(dialogBinding.root.rootView)
            builder.setIcon(ContextCompat.getDrawable(dialogContext, R.drawable.ic_shell))
            builder.setTitle(title?.uppercase(Locale.ROOT) ?: "exampledev Shell")
            dialogBinding.shellText.setText(message ?: ">_")
            // Because it is not cancelable, the dialog closes only through the 3000 ms delayed
            // dismiss below.
            builder.setCancelable(false)
            val dialog = builder.create()
            Handler(Looper.getMainLooper()).postDelayed({ dialog.dismiss() }, 3000)
            dialog.show()
            // The refresh runs 1000 ms later, after the adapter below is already attached, so
            // notifyDataSetChanged reaches it.
            Handler(Looper.getMainLooper()).postDelayed({ refreshBatteryList() }, 1000)
            batteryAdapter = BatteryListAdapter(batteryItems, requireContext(), this, this)
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            binding.recyclerView.adapter = batteryAdapter
        } else {
            // No adapter is attached here; refreshBatteryList repeats the root test, so without
            // root it shows the message layout.
            refreshBatteryList()
        }
        // Index 0 belongs to the list layout and 1 to the message layout; each is passed with this
        // fragment to CoroutineLauncher.
        binding.swipeLayout.setOnRefreshListener {
            CoroutineLauncher(this, 0).run()
        }
        binding.swipeLayout1.setOnRefreshListener {
            CoroutineLauncher(this, 1).run()
        }
    }

    fun refreshBatteryList() {
        val checker = rootChecker!!
        if (checker.isAvailable() && ShellExecutor.cmd("su").exec().isSuccess) {
            binding.swipeLayout.visibility = View.VISIBLE
            binding.swipeLayout1.visibility = View.GONE
            binding.swipeLayout.isRefreshing = false
            var battList = ArrayList<String>()
            // ls -p marks directories with a trailing slash and grep -v / drops them, leaving one
            // file name per output line.
            val result = ShellExecutor.cmd("ls -p /sys/class/power_supply/battery | grep -v /").exec()
            // With empty output battList stays empty, so the list is cleared and the adapter shows
            // no rows.
            if (result.out.size != 0) {
                battList = result.out as ArrayList<String>
            }
            batteryItems.clear()
            // Each name is paired with the first line of its content; the last two fields are 0f
            // or 5f depending on whether the value is "-", and whether script.sh has an entry for
            // that name.
            for (i in battList.indices) {
                batteryItems.add(
                    BatteryItem(
                        "${battList[i]}: ${readSysFile(battList[i])}",
                        getString(R.string.script_variable, readScriptValue(requireContext(), battList[i]) ?: getString(R.string.select)),
                        getString(R.string.scheduler_null, getString(if (readScriptValue(requireContext(), battList[i]) != null) R.string.linked else R.string.unlinked)),
                        getString(R.string.path, getString(if (readSysFile(battList[i]) != "-") R.string.permission_ok else R.string.permission_denied)),
                        if (readSysFile(battList[i]) != "-") 0f else 5f,
                        readScriptValue(requireContext(), battList[i]) != null
                    )
                )
            }
            batteryAdapter?.notifyDataSetChanged()
        } else {
            binding.swipeLayout.visibility = View.GONE
            binding.swipeLayout1.visibility = View.VISIBLE
            binding.swipeLayout1.isRefreshing = false
            val rootAvailable = rootChecker!!.isAvailable()
            binding.emptyText.text = if (rootAvailable) {
                // If root is reported and su succeeds at this point, the method returns without
                // changing the text.
                if (ShellExecutor.cmd("su").exec().isSuccess) return
                requireContext().getString(R.string.no_data)
            } else {
                requireContext().getString(R.string.no_root)
            }
        }
    }

    companion object {
        /**
         * Null when no fragment has been resumed, or after onDestroy.
         */
        var instance: BatteryShellFragment? = null

        /**
         * Runs cat as a shell command and returns only the first output line; empty output gives
         * "-", which the list treats as not readable.
         */
        fun readSysFile(path: String): String {
            return ShellExecutor.cmd("cat /sys/class/power_supply/battery/${path}").exec().out.ifEmpty { null }?.get(0) ?: "-"
        }

        /**
         * Re-reads script.sh on every call; a missing or unreadable file is caught as IOException
         * and leaves empty text, so the result is null.
         */
        fun readScriptValue(context: Context, key: String): String? {
            val file = File(context.filesDir.path, "script.sh")
            val fileText: String = try {
                val stream = FileInputStream(file)
                stream.use {
                    val size = stream.available()
                    val buffer = ByteArray(size)
                    stream.read(buffer)
                    String(buffer)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                ""
            }
            // A key is found only when the text contains its full path followed by " && echo".
            val index = fileText.indexOf("/sys/class/power_supply/battery/${key} && echo", 0)
            // Example: for key temp and the text ".../battery/temp && echo 42/...", the key and "
            // && echo " are removed and the text is cut at the first slash, giving "42".
            val result: String? = when (index) {
                -1 -> null
                else -> {
                    // Indice iniziale dell'argomento, subito dopo "/sys/class/power_supply/battery/"
                    val startIndex = index + 32
                    // Rimuovi l'argomento dalla stringa
                    fileText.substring(startIndex).replace("${key} && echo ", "").split("/")[0].replace(" > sys", "")
                }
            }
            return result
        }
    }
}
