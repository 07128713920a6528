/* Stand-in for the China Telecom egame mini pay SDK (cn.egame.terminal.miniapay): only its presence is tested, by class name. */
package cn.egame.terminal.miniapay;

public class EgameMiniApay {
}
