// Stand-in for CustomTabEntity of FlycoTabLayout 2.1.2 (com.flyco.tablayout.listener): the title
// and icons of one CommonTabLayout tab.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
