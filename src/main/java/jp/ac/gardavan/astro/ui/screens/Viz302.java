/*
 * Shows the run parameters of the visualization script picked on the script list page for a given
 * job. getPageParam needs a non-empty numeric "job_no" and a non-empty "viz_select". It stores
 * them in the session map as "cmd.jobid" and "select.viz.name", and a missing value sends the
 * client to the error page. The parameters come from the "viz.list" table saved by Viz301.
 * setSessionParam runs on both paths.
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
 * 可視化スクリプト実行画面
 * 可視化スクリプトの実行パラメータを表示
 * Viz301で選択したスクリプトによって変わる可能性あり
 *
 */
public class Viz302 extends VelocityScreen{

	/** ログ比較用 */
	static Category log = Category.getInstance(Viz302.class.getName());

	/** インターフェース用変数 */
	RunData data = null;

	/** Velocity 用コンテクスト */
	VelocityContext context = null;

	/** セッション用ハッシュマップ */
	HashMap hm = null;

	/** 選択可視化スクリプト名　Viz301の画面からPOSTで受け取ってくる */
	String select_viz_name = null;

	/**
	 * Raw "job_no" request value; the session map receives it converted to an Integer.
	 */
	String job_no = null;

	/** 可視化リスト情報ハッシュテーブル　Viz301でセット*/
	Hashtable viz_list = null;

	/**
	 * viz302.vm 画面テンプレート作成
	 * @param data INTERFACE RUN DATA
	 * @param context Velocity CONTEXT
	 */
	protected void doBuildTemplate(RunData data, VelocityContext context) {

		this.data = data;
		this.context = context;

		getSessionParam();
		if(getPageParam()){
			putPageParam();
		}else{
			redirect("error", data);
		}
		setSessionParam();

	}

	/**
	 * セッションからvizscript.xmlから取得した可視化スクリプトリストを取得
	 *
	 */
	protected void getSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// セッションからパラメータ取得
		hm = sessParamIO.getSessionParam("system.param");
		viz_list = (Hashtable)hm.get("viz.list");//applicationにあらかじめ定義された可視化スクリプトリスト
	}

	/**
	 * Session parameter update
	 */
	protected void setSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// セッションに avs.job.statusを再登録
		hm.put("avs.job.status", new Integer(0));
		// "avs.job.status" is reset to 0 each time this screen is built, whatever getPageParam
		// returned.
		sessParamIO.setSessionParam("system.param", hm);
	}


	/**
	 * POSTパラメータからjobNoを取得し，また，可視化スクリプト選択画面からスクリプト名を取得
	 *
	 */
	protected boolean getPageParam() {

		job_no = data.getParameter("job_no");

		if(job_no==null||job_no.equals("")){
			return false;
		}else{
			// new Integer throws NumberFormatException for a non-numeric job_no, and this method
			// does not catch it. The id is stored before the script name is checked, so it stays
			// in the map even when "viz_select" is missing.
			hm.put("cmd.jobid", new Integer(job_no));
		}

		// 選択可視化スクリプト名を取得
		select_viz_name = data.getParameter("viz_select");
		if(select_viz_name==null||select_viz_name.equals("")){
			return false;
		}else{
			hm.put("select.viz.name", select_viz_name);
		}

		return true;

	}


	/**
	 * 可視化スクリプト実行パラメータを登録
	 * 各可視化スクリプトにより表示するパラメータが異なる
	 *
	 */
	protected void putPageParam() {
		Hashtable paramValList = null;
		Vector paramList = null;

		// 選択コマンド設定
		select_viz_name = (String)hm.get("select.viz.name");

		// 選択コマンドに関するパラメータリストとその値をリストから取得
		paramValList = (Hashtable)viz_list.get(select_viz_name);
		// For the script "iso", the values come from key "iso" and the ordered names from
		// "iso.list". A name not in the table gives null for both.
		paramList = (Vector)viz_list.get(select_viz_name + ".list");

		// 選択コマンド名エンパラメータリストとその値を登録
		OutputPageParam param = null;
		param = new OutputPageParam();

		param.set("select.viz.name", select_viz_name);
		param.set("param.list", paramList);
		param.set("value.list", paramValList);
		context.put("viz302",param);
	}

}
