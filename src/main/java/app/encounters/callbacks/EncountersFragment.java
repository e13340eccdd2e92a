/*
 * Shows an age-range slider from 18 to 80, set to the current user's preferred minimum and maximum
 * ages, with changes handled by a SeekBarListener that receives the label and the user.
 */
package app.encounters.callbacks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.modules.rangeBarView.RangeSeekBar;

import app.messaging.parse.User;

/**
 * Encounters: the age range of the people to meet.
 */
public class EncountersFragment extends Fragment {

    public RangeSeekBar ageBar;
    public TextView ageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encounters, container, false);
        // The cast expects a signed-in user whose object is the User subclass.
        User user = (User) ParseUser.getCurrentUser();
        ageText = view.findViewById(R.id.encounters_age_text);
        ageBar = view.findViewById(R.id.encounters_age_bar);
        ageBar.setRange(18, 80);
        // The listener is attached before setValue, so any change callback that setValue triggers
        // already reaches it.
        ageBar.setOnRangeChangedListener(new SeekBarListener(this, ageText, user));
        ageBar.setValue(user.getPrefMinAge(), user.getPrefMaxAge());
        return view;
    }
}
