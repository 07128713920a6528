/*
 * Stand-in for the Qihoo 360 game SDK's UI activity (com.qihoo.gamecenter.sdk): the project names it as the
 * target of its login and pay intents; the Matrix stand-in answers those intents without showing it.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
