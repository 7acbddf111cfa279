/*
 * Stand-in for Fragmentation 1.3.6's SupportActivity (me.yokeyword:fragmentation), which no
 * registry serves here: an AppCompatActivity that loads the root fragment of a stack (see
 * FragmentStack), finds fragments, and routes the back key to the visible fragment first.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        FragmentStack.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        SupportFragment active = FragmentStack.active(getSupportFragmentManager());
        if (active != null && active.dispatchBackPressed()) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Called when no fragment used the back press: pops the visible stack when it holds more than
     * its root, and finishes the activity otherwise.
     */
    public void onBackPressedSupport() {
        SupportFragment active = FragmentStack.active(getSupportFragmentManager());
        if (active != null) {
            List<SupportFragment> stack = FragmentStack.of(getSupportFragmentManager(), active.getId());
            if (stack.size() > 1) {
                active.pop();
                return;
            }
        }
        ActivityCompat.finishAfterTransition(this);
    }
}
