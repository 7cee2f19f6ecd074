/*
 * Hosts a Compose screen where the user writes a comment to be sent by email to an address taken
 * from app config. onCreateView inflates the layout and binds GossipEmailScreen to the view
 * model's comments state. On send, sendEmailInvitanos hands the text to an email app chooser, and
 * then the view model clears the comments.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.ojo_ciudadano.ui.screens.GossipEmailScreen
import com.tallevel.noticiasplay.ojo_ciudadano.ui.viewmodels.GossipEmailViewModel
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class GossipEmailFragment : Fragment() {
    private lateinit var cvGossipEmailScreen: ComposeView
    lateinit var viewModel: GossipEmailViewModel

    companion object{
        fun newInstance():GossipEmailFragment{
            val fragment = GossipEmailFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_gossip_email, container, false)
        // Built directly rather than obtained from a provider, so each onCreateView starts with a
        // fresh view model.
        viewModel = GossipEmailViewModel()

        cvGossipEmailScreen = view.findViewById(R.id.cv_gossip_email_screen)

        cvGossipEmailScreen.setContent {
            // collectAsState recomposes the screen whenever the comments value changes.
            val message = viewModel.comments.collectAsState().value
            // The address and subject are read from config on every composition.
            val receiverEmail = Utils.getDataManager(requireContext()).getConfig(Config.VAL_GOSSIP_EMAIL)
            val subject = Utils.getDataManager(requireContext()).getConfig(Config.VAL_GOSSIP_SUBJECT)
            GossipEmailScreen(
                email = receiverEmail,
                subject = subject,
                comments = message,
                onChangeText = { viewModel.updateComments(it) },
                onClickSend = {
                    sendEmailInvitanos(message)
                    viewModel.clearComments()
                }
            )
        }

        return view
    }


    internal fun sendEmailInvitanos(emailContent: String?) {
        val view = view
        val activity = requireActivity()
        if (view == null) return
        // A mailto URI with ACTION_SENDTO limits the choices to email apps. The recipient comes
        // from EXTRA_EMAIL instead of the URI.
        val emailUri = Uri.fromParts("mailto", "", null)
        val emailIntent = Intent(Intent.ACTION_SENDTO, emailUri)
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
            arrayOf(Utils.getDataManager(activity).getConfig(Config.VAL_GOSSIP_EMAIL)))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
            resources.getString(R.string.gossip_asunto)
                    + Utils.getDataManager(view.context).getConfig(Config.VAL_GOSSIP_TITLE))
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent)
        startActivity(Intent.createChooser(emailIntent, "Email:"))
    }
}
