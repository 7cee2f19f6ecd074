/*
 * Shows a dialog that pages through poll questions, with one PreguntaSondeoFragment per question,
 * tabs linked to the pager and a "Pregunta n" label. newInstance stores the list and a question id
 * in the arguments, and onCreate reads them back. onCreateView builds the pager and opens on the
 * question whose id equals idSondeo. onPageSelected keeps the label in step with the visible page.
 */
package com.tallevel.noticiasplay.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallevel.noticiasplay.R;
import com.tallevel.noticiasplay.adapters.SondeosPagerAdapter;
import com.tallevel.noticiasplay.fragments.PreguntaSondeoFragment;
import com.tallevel.noticiasplay.objects.SondeoPregunta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SondeosDialogo extends DialogFragment implements ViewPager.OnPageChangeListener {

    public static final String KEY_SONDEOS = "sondeos";
    public static final String KEY_IDSONDEO = "idSondeo";

    private List<SondeoPregunta> preguntas;
    private String idSondeo;
    private TextView tvNumPregunta;



    public SondeosDialogo() {

    }

    /**
     * sondeos must be a List implementation that is also Serializable, such as ArrayList, or the
     * cast throws.
     */
    public static SondeosDialogo newInstance(List<SondeoPregunta> sondeos, String idSondeo) {

        Bundle args = new Bundle();
        args.putSerializable(SondeosDialogo.KEY_SONDEOS, (Serializable) sondeos);
        args.putString(SondeosDialogo.KEY_IDSONDEO, idSondeo);
        SondeosDialogo fragment = new SondeosDialogo();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreateView relies on these values, so the dialog should be created through
            // newInstance.
            preguntas = (List<SondeoPregunta>) getArguments().get(KEY_SONDEOS);
            idSondeo = getArguments().getString(KEY_IDSONDEO);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, so it is done
        // here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vwDialog = inflater.inflate(R.layout.dialog_sondeos, container, false);
        tvNumPregunta = vwDialog.findViewById(R.id.tvNumPregunta);
        // An empty list hides the counter and shows tvNoPreguntas in its place.
        tvNumPregunta.setVisibility(preguntas.size() > 0 ? View.VISIBLE : View.GONE);
        vwDialog.findViewById(R.id.tvNoPreguntas).setVisibility(preguntas.size() > 0 ? View.GONE : View.VISIBLE);
        ViewPager vpPreguntas = vwDialog.findViewById(R.id.pagerSondeos);
        TabLayout tabSondeos = vwDialog.findViewById(R.id.tabSondeos);

        // With autoRefresh set to true, the tabs are rebuilt when the adapter is attached on the
        // next line.
        tabSondeos.setupWithViewPager(vpPreguntas, true);
        vpPreguntas.setAdapter(new SondeosPagerAdapter(getChildFragmentManager(), getPreguntasFragments()));
        vpPreguntas.addOnPageChangeListener(this);
        int idx = 0;
        // For ids [a, b, c] and idSondeo b, idx reaches 1 and the pager opens on the second page;
        // if no id matches, it stays on page 0.
        for (SondeoPregunta pregunta : preguntas) {
            if (idSondeo.equals(pregunta.getId())) {
                vpPreguntas.setCurrentItem(idx);
                break;
            }
            idx++;
        }

        return vwDialog;
    }

    private List<Fragment> getPreguntasFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < preguntas.size(); i++) {
            fragments.add(PreguntaSondeoFragment.newInstance(preguntas.get(i)));
        }
        return fragments;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so page 0 is labelled "Pregunta 1".
        tvNumPregunta.setText(("Pregunta " + (position + 1)));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
