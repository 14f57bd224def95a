// Stands in for com.basgeekball:awesome-validation's AwesomeValidation (BASIC style), which is not
// served here: each registered field's whole text must match its pattern, and a field that fails
// shows its error text on itself.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final ArrayList<EditText> fields = new ArrayList<>();
    private final ArrayList<Pattern> patterns = new ArrayList<>();
    private final ArrayList<String> errors = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errorRes) {
        addValidation(activity, viewId, Pattern.compile(regex), errorRes);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errorRes) {
        fields.add(activity.findViewById(viewId));
        patterns.add(pattern);
        errors.add(activity.getString(errorRes));
    }

    /**
     * Checks every field, shows the error on each one that fails, clears it on each one that
     * passes, and returns whether all passed.
     */
    public boolean validate() {
        boolean valid = true;
        for (int i = 0; i < fields.size(); i++) {
            boolean matches = patterns.get(i).matcher(fields.get(i).getText().toString()).matches();
            fields.get(i).setError(matches ? null : errors.get(i));
            valid &= matches;
        }
        return valid;
    }

    public void clear() {
        for (EditText field : fields) {
            field.setError(null);
        }
    }
}
