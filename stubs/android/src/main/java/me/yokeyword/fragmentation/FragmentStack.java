/*
 * Part of the stand-in for Fragmentation 1.3.6 (me.yokeyword:fragmentation): the fragment stack
 * behind SupportActivity and SupportFragment. A stack is the SupportFragments that this class added
 * to one container of one FragmentManager, in the order they were added; only the top one is shown.
 * Every change is one support-library transaction (add, remove, hide, show), committed to run on
 * the main looper.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

final class FragmentStack {

    private FragmentStack() {
    }

    /** The fragments of the stack in container containerId, bottom first. */
    static List<SupportFragment> of(FragmentManager fm, int containerId) {
        List<SupportFragment> stack = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && f.getId() == containerId && !f.isRemoving()
                    && f.getClass().getName().equals(f.getTag())) {
                stack.add((SupportFragment) f);
            }
        }
        return stack;
    }

    /** The fragment of fm that the user sees now: the last one added that is visible. */
    static SupportFragment active(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.getClass() == fragmentClass && !f.isRemoving()) {
                return fragmentClass.cast(f);
            }
        }
        return null;
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment root) {
        fm.beginTransaction()
                .add(containerId, root, root.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Puts to on top of from's stack and hides from. */
    static void start(SupportFragment from, SupportFragment to) {
        from.getFragmentManager().beginTransaction()
                .add(from.getId(), to, to.getClass().getName())
                .hide(from)
                .commitAllowingStateLoss();
    }

    /** Replaces from, on top of its stack, with to; the fragment below stays hidden. */
    static void startWithPop(SupportFragment from, SupportFragment to) {
        from.getFragmentManager().beginTransaction()
                .remove(from)
                .add(from.getId(), to, to.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Removes the top of the stack that member belongs to and shows the one below it. */
    static void pop(SupportFragment member) {
        List<SupportFragment> stack = of(member.getFragmentManager(), member.getId());
        if (stack.isEmpty()) {
            return;
        }
        SupportFragment top = stack.get(stack.size() - 1);
        FragmentTransaction ft = top.getFragmentManager().beginTransaction().remove(top);
        if (stack.size() > 1) {
            ft.show(stack.get(stack.size() - 2));
        }
        ft.commitAllowingStateLoss();
        top.deliverResult();
    }

    /**
     * Removes every fragment above the last one of targetClass in member's stack, and that one too
     * when includeTarget is set, then shows the new top. Nothing happens when there is none.
     */
    static void popTo(SupportFragment member, Class<?> targetClass, boolean includeTarget) {
        List<SupportFragment> stack = of(member.getFragmentManager(), member.getId());
        int target = -1;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == targetClass) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return;
        }
        int firstRemoved = includeTarget ? target : target + 1;
        if (firstRemoved >= stack.size()) {
            return;
        }
        FragmentTransaction ft = member.getFragmentManager().beginTransaction();
        for (int i = stack.size() - 1; i >= firstRemoved; i--) {
            ft.remove(stack.get(i));
        }
        if (firstRemoved > 0) {
            ft.show(stack.get(firstRemoved - 1));
        }
        ft.commitAllowingStateLoss();
    }
}
