/*
 * Starts the React Native screen that renders the JS component named MoyeOA.
 */
package cn.priralor.moyetalk;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {

        return "MoyeOA";
    }
}
