package com.fenrivik.worldradio.Fragment;

import androidx.fragment.app.Fragment;

public class LanguageFragment extends Fragment {
}
