/*
 * Authenticates the request, then loads system-wide settings into a HashMap that it saves in the
 * session under "system.param". The other screens read that map at the start of each request.
 * doBuildTemplate first reads account and password from the request, then either logs in with them
 * through UserManager or checks the user already in the session. If neither works, it sends the
 * client to the login screen. readSystemConfig then builds a fresh map from NetlabConfigManager
 * paths and NetlabConfigReader parameters and stores it.
 */
package jp.ac.gardavan.astro.ui.screens;

import java.io.File;
import java.util.HashMap;

import jp.ac.gardavan.astro.ui.NetlabConfigManager;
import jp.ac.gardavan.astro.ui.NetlabConfigReader;
import jp.ac.gardavan.astro.ui.SessionParamIO;
import jp.ac.gardavan.astro.ui.UserManager;
import jp.co.welrono.i3.auth.User;
import jp.co.welrono.i3.ui.RunData;
import jp.co.welrono.i3.ui.VelocityScreen;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;

/**
 * システム全体のパラメータを取得し、セッションに設定する 存在しないユーザはアクセスできない
 * 
 */
public class Viz000 extends VelocityScreen {

	/** ログ比較用 */
	static Category log = Category.getInstance(Viz000.class.getName());

	/** インターフェース用変数 */
	RunData data = null;

	/** Velocity 用コンテクスト */
	VelocityContext context = null;

	/** セッション用ハッシュマップ */
	HashMap hm = null;

	/**
	 * Platform separator that joins the config directory to file names from the config; for
	 * example, "/conf" and "cmd.xml" give "/conf/cmd.xml" on Unix.
	 */
	String sp = File.separator;
	
	/**
	 * Filled by getPageParam from the request and read by loginUser, which logs in when account is
	 * set and checks the session user otherwise.
	 */
	String account = null;
	String password = null;

	/**
	 * Viz000 画面テンプレート作成
	 * 
	 * @param data
	 *            INTERFACE RUN DATA
	 * @param context
	 *            Velocity CONTEXT
	 */
	protected void doBuildTemplate(RunData data, VelocityContext context)
	{
		this.data = data;
		this.context = context;

		// Sends the client to login only when the request lacks account or password and the run
		// data also has no user.
		if(!getPageParam() && data.getUser()==null)//AccountPassword＋セッション情報が無い場合
			redirect("login", data);

		// loginUser returns false when UserManager yields no user, whether for the given
		// credentials or for the session.
		if(!loginUser())//ログイン時の処理
			redirect("login", data);

		readSystemConfig();

	}

	
	/**
	 * Returns true only when both parameters are present. Account is stored before password is
	 * checked, so a request with an account but no password leaves account set, and loginUser then
	 * takes the login branch with a null password.
	 */
	private boolean getPageParam(){
		account = data.getParameter("account");
		if(account==null)return false;
		password =  data.getParameter("password");
		if(password==null)return false;
		return true;
	}
	
	/**
	 * With account set, UserManager.loginUser checks the credentials; otherwise checkUser checks
	 * the current session. A null user is logged and yields false.
	 */
	private boolean loginUser(){
		boolean status = true;
		
		User user = null;

		if(account!=null){
			// ユーザチェック処理
			UserManager userMgr = new UserManager(data);
			user = userMgr.loginUser(account,password);
		}else{
			// ユーザチェック処理
			UserManager userMgr = new UserManager(data);
			user = userMgr.checkUser();
		}

		// データアクセス失敗
		if (user == null) {
			status = false;
			log.error("セッションが切断されたかユーザが存在しません。");
		}
		return status;
	}
	
	protected void readSystemConfig() {
		// A new map on each call, so keys that later screens add to "system.param", such as
		// "command.list", are not carried into it.
		hm = new HashMap();// セッションHashMap初期化

		// Netlab Config Manager の初期化
		NetlabConfigManager nlconfig_mng = NetlabConfigManager.getInstance();
		String config_path = nlconfig_mng.getConfigPath();
		String vt_path = nlconfig_mng.getVTLVTemplatePath();

		// Netlab Config Reader の初期化
		NetlabConfigReader nlconfig_rdr = NetlabConfigReader.getInstance();

		// command config パラメータ
		String command_config_file = config_path + sp
				+ nlconfig_rdr.getConfigParameter("command.list.file");
		// Each file path is the config directory plus a file name from the config parameters;
		// Viz101 and Viz301 read these paths back from the session and parse them.
		String viz_script_config_file = config_path
				+ sp
				+ nlconfig_rdr
						.getConfigParameter("viz.script.config.file");
		hm.put("command.config.file", command_config_file);
		hm.put("viz.script.config.file", viz_script_config_file);

		// VTLV file parh
		hm.put("vtemplate.path", vt_path);

		// コマンドのアプリケーション名とタスク名の取得
		String cmd_appl_name = nlconfig_rdr
				.getConfigParameter("cmd.application.name");
		String cmd_task_name = nlconfig_rdr
				.getConfigParameter("cmd.task.name");
		hm.put("cmd.application.name", cmd_appl_name);
		hm.put("cmd.task.name", cmd_task_name);

		// AVSのインプットファイル名・アウトプットファイル名の取得
		String avs_input_file_name = nlconfig_rdr
				.getConfigParameter("avs.input.file.name");
		String avs_output_file_name = nlconfig_rdr
				.getConfigParameter("avs.output.file.name");
		String avs_appl_name = nlconfig_rdr
				.getConfigParameter("avs.application.name");
		String avs_task_name = nlconfig_rdr
				.getConfigParameter("avs.task.name");
		hm.put("avs.application.name", avs_appl_name);
		hm.put("avs.task.name", avs_task_name);
		hm.put("avs.input.file.name", avs_input_file_name);
		hm.put("avs.output.file.name", avs_output_file_name);

		// system パラメータ
		String refresh_interval = nlconfig_rdr
				.getConfigParameter("system.page.refresh.interval");
		String num_pooling = nlconfig_rdr
				.getConfigParameter("system.num.pooling");
		String max_pooling = nlconfig_rdr
				.getConfigParameter("system.max.pooling");
		String work_path = nlconfig_rdr.getConfigParameter("system.work.path");
		// These three parameters must be integer strings: new Integer throws NumberFormatException
		// for a missing or non-numeric value.
		hm.put("system.page.refresh.interval", new Integer(refresh_interval));
		hm.put("system.num.pooling", new Integer(num_pooling));
		hm.put("system.max.pooling", new Integer(max_pooling));
		hm.put("system.work.path", work_path);

		// Stores the map under "system.param", the key each later screen reads these settings
		// from.
		SessionParamIO sessParamIO = new SessionParamIO(data);
		sessParamIO.setSessionParam("system.param", hm);
	}
}
