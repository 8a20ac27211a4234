/*
 * Callback that receives the selected country's code as an int.
 */
package com.yy.mobile.ui.login;

interface CountrySelectListener {
    void onCountrySelected(int countryCode);
}
