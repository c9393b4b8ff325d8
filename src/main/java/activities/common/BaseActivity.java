/*
 * Abstract base that runs ButterKnife binding after the parent's setup and holds one
 * SearchResponse model that subclasses read and replace through the getter and setter.
 */
package activities.common;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;

import app.data.SearchResponse;

import butterknife.ButterKnife;

public abstract class BaseActivity extends CustomBackgroundBaseFragmentActivity {

    /**
     * Stays null until setModel is called.
     */
    private SearchResponse model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }


    public SearchResponse getModel() {
        return model;
    }

    public void setModel(SearchResponse model) {
        this.model = model;
    }
}
