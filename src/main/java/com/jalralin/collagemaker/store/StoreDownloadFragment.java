package com.jalralin.collagemaker.store;

import androidx.fragment.app.Fragment;

/** A store page the editors' back key knows by name; no screen here opens it. */
public class StoreDownloadFragment extends Fragment {
}
