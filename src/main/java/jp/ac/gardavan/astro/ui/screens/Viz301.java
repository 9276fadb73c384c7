/*
 * Shows the visualization script names parsed from the file named under "viz.script.config.file"
 * in the session map, which Viz000 sets. doBuildTemplate reads the path, parses it with
 * VizConfigParser, lists the names in the page under "viz301" and saves the parsed table in the
 * session as "viz.list" for Viz302. That order of calls must stay, since each step uses the field
 * the previous one filled.
 */
package jp.ac.gardavan.astro.ui.screens;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jp.ac.gardavan.astro.etc.OutputPageParam;
import jp.ac.gardavan.astro.ui.SessionParamIO;
import jp.ac.gardavan.astro.xml.VizConfigParser;
import jp.co.welrono.i3.ui.RunData;
import jp.co.welrono.i3.ui.VelocityScreen;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;

/**
 * 可視化スクリプト選択画面 parseから取得した可視化スクリプトの、可視化スクリプト名リストを表示
 * 
 */
public class Viz301 extends VelocityScreen {

	/** ログ比較用 */
	static Category log = Category.getInstance(Viz301.class.getName());

	/** インターフェース用変数 */
	RunData data = null;

	/** Velocity 用コンテクスト */
	VelocityContext context = null;

	/** 可視化コマンドリストファイル名 */
	String viz_script_config_file = null;

	/** 可視化コマンドリスト情報ハッシュテーブル */
	Hashtable viz_list = null;

	/** セッション用ハッシュマップ */
	HashMap hm = null;

	/**
	 * viz301.vm 画面テンプレート作成
	 * 
	 * @param data
	 * @param context
	 */
	protected void doBuildTemplate(RunData data, VelocityContext context) {

		this.data = data;
		this.context = context;

		getSessionParam();
		readVizScriptConfig();
		putPageParam();
		setSessionParam();

	}

	/**
	 * セッションから取得したパラメータから 可視化スクリプトリストファイル名を取得
	 * 
	 */
	protected void getSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// セッションからパラメータ取得
		hm = sessParamIO.getSessionParam("system.param");
		viz_script_config_file = (String) hm.get("viz.script.config.file");
	}

	/**
	 * セッションに可視化リストを登録 次画面参照用
	 * 
	 */
	protected void setSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// 次画面参照用パラメータをセッションに登録
		hm.put("viz.list", viz_list);
		// Saves the map with "viz.list" added, replacing any earlier table under that key.
		sessParamIO.setSessionParam("system.param", hm);
	}

	/**
	 * Xmlファイルに設定された可視化スクリプトリストを読み込み 可視化スクリプト名リストを取得
	 * 
	 */
	protected void readVizScriptConfig() {
		// 可視化スクリプトXMLファイル名のパース
		VizConfigParser parser = new VizConfigParser(viz_script_config_file);
		// Viz302 reads the entry for a script name as a Hashtable of values, and the entry under
		// name + ".list" as a Vector of parameter names.
		viz_list = parser.getConfig();
	}

	/**
	 * Velocity contorlを通して パラメータを渡す 可視化スクリプトリストをすべて渡す
	 * 
	 */
	protected void putPageParam() {
		OutputPageParam param = null;
		Vector viz_name_list = new Vector();

		// 可視化スクリプトパラメータ名取得（XMLファイルに設定してある名前と一致）
		Enumeration keys = viz_list.keys();

		// リストだけを平取
		while (keys.hasMoreElements()) {
			String viz_name = (String) keys.nextElement();

			// Keys containing ".list" anywhere are left out, so for "iso" and "iso.list" only
			// "iso" appears. Hashtable enumeration order is unspecified.
			if (viz_name.indexOf(".list") == -1) {
				viz_name_list.add(viz_name);
			}
		}

		// viz.list で登録
		param = new OutputPageParam();
		param.set("viz.list", viz_name_list);
		context.put("viz301", param);
	}

}
