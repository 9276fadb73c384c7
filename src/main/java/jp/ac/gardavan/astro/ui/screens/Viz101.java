/*
 * Shows the command names parsed from the command list XML and keeps the parsed table for later
 * screens. doBuildTemplate runs four steps in a required order: read the file path from the
 * session map, parse the file, put the names into the page, and save the table in the session
 * under "command.list", where Viz102 and Viz103 look it up. The session map must already hold
 * "command.config.file", which Viz000 sets.
 */
package jp.ac.gardavan.astro.ui.screens;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jp.ac.gardavan.astro.etc.OutputPageParam;
import jp.ac.gardavan.astro.ui.SessionParamIO;
import jp.ac.gardavan.astro.xml.CommandConfigParser;
import jp.co.welrono.i3.ui.RunData;
import jp.co.welrono.i3.ui.VelocityScreen;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;

/**
 * コマンド選択画面 parserから取得したコマンドスクリプトの、コマンド名リストを表示
 * 
 */
public class Viz101 extends VelocityScreen {

	/** ログ比較用 */
	static Category log = Category.getInstance(Viz101.class.getName());

	/** インターフェース用変数 */
	RunData data = null;

	/** Velocity 用コンテクスト */
	VelocityContext context = null;

	/** コマンドリストファイル名 */
	String command_config_file = null;

	/** コマンドリスト情報ハッシュテーブル */
	Hashtable command_list = null;

	/** セッション用ハッシュマップ */
	HashMap hm = null;

	/**
	 * Viz101 画面テンプレート作成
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
		readCommandConfig();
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
		command_config_file = (String) hm.get("command.config.file");
	}

	/**
	 * セッションにコマンドリストを登録 次画面参照用
	 * 
	 */
	protected void setSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// 次画面参照用パラメータをセッションに登録
		hm.put("command.list", command_list);
		// Saves the same map with the parsed table added, replacing any earlier "command.list".
		sessParamIO.setSessionParam("system.param", hm);
	}

	/**
	 * Xmlファイルに設定されたコマンドリストを読み込み コマンド名リストを取得
	 * 
	 */
	protected void readCommandConfig() {
		// XMLファイルに設定されたコマンドリストファイル名のパース
		CommandConfigParser parser = new CommandConfigParser(command_config_file);
		// The table maps each command name to a Hashtable of its values, and name + ".list" to a
		// Vector of its parameter names; Viz102 reads it that way.
		command_list = parser.getConfig();
	}

	/**
	 * Velocity contorlを通して パラメータを渡す コマンド名リストをすべて渡す
	 * 
	 */
	protected void putPageParam() {
		OutputPageParam param = null;
		Vector command_name_list = new Vector();

		// コマンドスクリプトパラメータ名取得（XMLファイルに設定してある名前と一致）
		Enumeration keys = command_list.keys();

		// リストだけを平取
		while (keys.hasMoreElements()) {
			String command_name = (String) keys.nextElement();

			// Keeps only keys without ".list", so for keys "run" and "run.list" only "run" is
			// listed. A name containing ".list" anywhere is dropped too. Hashtable enumeration
			// order is unspecified, so the listed order is not fixed.
			if (command_name.indexOf(".list") == -1) {
				command_name_list.add(command_name);
			}
		}

		// command.list で登録
		// コマンドスクリプトパラメータがcommand.list.xxxとして登録されているのと区別
		param = new OutputPageParam();
		param.set("command.list", command_name_list);
		context.put("viz101", param);
	}

}
