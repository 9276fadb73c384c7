/*
 * Shows the parameter names and values of the command picked on the command list page.
 * doBuildTemplate reads the session map and the "command.list" table stored by Viz101, then
 * records the posted "command_select" name in that map. It then builds the page from the map and
 * saves the map back. The chosen name stays in the session under "select.command.name" for Viz103.
 */
package jp.ac.gardavan.astro.ui.screens;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jp.ac.gardavan.astro.etc.OutputPageParam;
import jp.ac.gardavan.astro.ui.SessionParamIO;
import jp.co.welrono.i3.ui.RunData;
import jp.co.welrono.i3.ui.VelocityScreen;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;

/**
 * コマンドスクリプト表示画面 コマンドの実行パラメータを表示 選択コマンドによって変わる可能性あり
 * 
 */
public class Viz102 extends VelocityScreen {

	/** ログ比較用 */
	static Category log = Category.getInstance(Viz102.class.getName());

	/** インターフェース用変数 */
	RunData data = null;

	/** Velocity 用コンテクスト */
	VelocityContext context = null;

	/** 選択コマンド名　Viz101の画面からPOSTで受け取ってくる */
	String select_command_name = null;

	/** コマンドリスト情報ハッシュテーブル */
	Hashtable command_list = null;

	/** セッション用ハッシュマップ */
	HashMap hm = null;

	/**
	 * Viz102 画面テンプレート作成
	 * 
	 * @param data
	 *            INTERFACE RUN DATA
	 * @param context
	 *            Velocity CONTEXT
	 */
	protected void doBuildTemplate(RunData data, VelocityContext context) {

		this.data = data;
		this.context = context;

		getSessionParam();
		getPageParam();
		putPageParam();
		setSessionParam();
	}

	/**
	 * セッションから取得したパラメータから CommandListのファイルを取得
	 * 
	 */
	protected void getSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// セッションからパラメータ取得
		hm = sessParamIO.getSessionParam("system.param");
		command_list = (Hashtable) hm.get("command.list");
	}

	/**
	 * セッションに選択コマンド名を登録 次画面参照用
	 * 
	 */
	protected void setSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// セッションに CommandパラメータHashMapを再登録
		sessParamIO.setSessionParam("system.param", hm);
	}

	/**
	 * post parameterから選択されたコマンド名を取得
	 * 
	 */
	protected void getPageParam() {
		select_command_name = data.getParameter("command_select");
		if (select_command_name != null) {
			// Only a non-null value replaces the stored name, so a request without
			// "command_select" reuses the name chosen earlier.
			hm.put("select.command.name", select_command_name);
		}
	}

	/**
	 * コマンド実行パラメータを 渡す各コマンドにより表示するパラメータが異なる
	 * 
	 */
	protected void putPageParam() {
		Hashtable paramValList = null;
		Vector paramList = null;

		// 選択コマンド設定
		select_command_name = (String) hm.get("select.command.name");
		// Reached only when neither this request nor the session carried a name. The page is left
		// unfilled, but doBuildTemplate still saves the map afterwards.
		if (select_command_name == null) {
			redirect("error", data);
			return;
		}

		// 選択コマンドに関するパラメータリストとその値をリストから取得
		paramValList = (Hashtable) command_list.get(select_command_name);
		paramList = (Vector) command_list.get(select_command_name + ".list");

		// 選択コマンド名エンパラメータリストとその値を登録
		OutputPageParam param = null;
		param = new OutputPageParam();

		param.set("select.command.name", select_command_name);
		param.set("param.list", paramList);
		param.set("value.list", paramValList);
		context.put("viz102", param);
	}

}
