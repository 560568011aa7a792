/*
 * A debug screen whose controls launch the setup activity, close the screen when the background is
 * tapped, show the resource id of a drawable, and pick orientation, language and interstitial
 * settings. The view binding is created in onCreateView, and the injected fields are filled at the
 * start of onViewCreated, before any listener or spinner reads them. Orientation and interstitial
 * choices are stored on debugDelegate. A language choice goes to the SDK's internal dependencies,
 * which are reached by casting the default SDK instance to CidSdkImpl.
 */
package me.sync.callerid.calls.debug

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import javax.inject.Inject
import me.sync.callerid.BaseCallerIdFragment
import me.sync.callerid.CallerIdSdkApi
import me.sync.callerid.CidSdkImpl
import me.sync.callerid.DebugFragmentBinding
import me.sync.callerid.OrientationManager
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidLanguage
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.setDebounceClickListener
import me.sync.sdkcallerid.R

class DebugFragment: BaseCallerIdFragment() {

    /**
     * Assigned in onCreateView; as a lateinit, reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DebugFragmentBinding
    
    /**
     * These injected fields are null until sdkInstance.delegate.inject(this) runs in
     * onViewCreated, so nothing may read them before that call.
     */
    @Inject
    lateinit var orientationManager: OrientationManager

    @Inject
    lateinit var activity: ActiveActivity

    @Inject
    lateinit var applicationType: CidApplicationType

    @Inject
    internal lateinit var debugDelegate: DebugDelegate

    override val layoutId: Int get() {
        return R.layout.cid_fragment_debug
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the same layout that layoutId reports, so the binding matches the declared
        // layout.
        val view = inflater.inflate(R.layout.cid_fragment_debug, container, false)
        binding = DebugFragmentBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sdkInstance = CallerIdSdkApi.defaultSdkInstance
        // Must run before the code below, because the click and spinner handlers read
        // applicationType and debugDelegate.
        sdkInstance.delegate.inject(this)

        binding.btRunActivity.setDebounceClickListener(action = {
            val intent = CidSetupActivity.getIntent(requireContext(), applicationType)
            requireActivity().startActivity(intent)
        })

        // Tapping the background removes this fragment. commitAllowingStateLoss lets the removal
        // run even after the activity has saved its state, though the removal may then be lost if
        // that state is restored.
        binding.clBg.setDebounceClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        }

        binding.btLoadRes.setDebounceClickListener {
            @SuppressLint("DiscouragedApi")
            val id = resources.getIdentifier("pip_image", "drawable", requireContext().packageName)
            // getIdentifier returns 0 when there is no drawable named pip_image, so the toast then
            // reads "image res 0".
            Toast.makeText(requireContext(), "image res $id", Toast.LENGTH_SHORT).show()
        }

        // Orientation spinner
        var orientationAdapter = ArrayAdapter(
            /* context = */ requireContext(),
            /* resource = */ android.R.layout.simple_spinner_item,
            /* objects = */
            listOf(
                "Landscape",
                "Portrait"
            )
        )

        binding.spOrientation.adapter = orientationAdapter
        // The stored value is used directly as the spinner position, so 0 means Landscape and 1
        // means Portrait, in list order.
        binding.spOrientation.setSelection(debugDelegate.debugOrientation)
        binding.spOrientation.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                debugDelegate.debugOrientation = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        // Language spinner
        var languageAdapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_item,
            CidLanguage.supported.map { it.name }
        )
        binding.spLanguage.adapter = languageAdapter

        val sdk = CidSdkImpl.sdkInstance as CidSdkImpl
        val internalDep = sdk.internalDependencies

        // Finds the supported language whose code equals the stored name; if none matches,
        // indexOfFirst yields -1.
        binding.spLanguage.setSelection(
            CidLanguage.supported.indexOfFirst { it.code == internalDep.languageRepository.getName() })
        binding.spLanguage.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val sdk = CidSdkImpl.sdkInstance as CidSdkImpl
                val internalDep = sdk.internalDependencies

                // The position indexes CidLanguage.supported, the same list the adapter was built
                // from, so the positions line up.
                val langCode = CidLanguage.supported[position].code

                val config = internalDep.gameSetupConfigProvider.getGameSetupConfig()
                // copy keeps every other config field and replaces only languageCode.
                internalDep.gameSetupConfigProvider.setGameSetupConfig(config.copy(languageCode = langCode))
                // After the config holds the new code, the repository stores it and the
                // translation for that code is loaded.
                internalDep.languageRepository.setName(langCode)
                internalDep.translation.load(langCode)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit

        }

        // Interstitial spinner
        var interstitialAdapter = ArrayAdapter(
            /* context = */ requireContext(),
            /* resource = */ android.R.layout.simple_spinner_item,
            /* objects = */
            BooleanNotSet.values().map { it.name }
        )

        binding.spInterstitial.adapter = interstitialAdapter
        // The adapter lists BooleanNotSet.values() in declaration order, so an enum's ordinal is
        // its position; for example, ordinal 2 selects the third entry.
        binding.spInterstitial.setSelection(debugDelegate.debugShowInterstitial.ordinal)
        binding.spInterstitial.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // The reverse mapping turns the selected position back into the enum value at that
                // ordinal.
                debugDelegate.debugShowInterstitial = BooleanNotSet.values()[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }
}
