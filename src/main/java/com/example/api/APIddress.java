/*
 * Holds the help-desk API's address strings as public, non-final static fields: a base URL, one
 * absolute URL, and many relative endpoint paths. Every relative path here starts with "/" and
 * ends with "?". So a caller can put one after the base and append query parameters with no extra
 * separator. Because nothing is final, any code may reassign these fields at runtime. Each reader
 * sees whatever value is current when it reads.
 */
package com.example.api;

//接口地址

public class APIddress {
	
    /**
     * The base URL has no trailing slash. Joined with a path such as LOGIN, it gives exactly one
     * slash between host and path.
     */
    public static    String APIBASEURL="https://mapi.helpdesk.example";
    /**
     * This field has no initializer, so it stays null until some code assigns it. Anything
     * concatenating it before then gets the text "null".
     */
    public static    String PASSPHRASEMA;
    /**
     * ishuidu starts false, and any class can flip it because it is public and non-final.
     */
    public static boolean ishuidu=false;
	/**
	 * GONGDAN copies APIBASEURL's value once, during class initialization. A later assignment to
	 * APIBASEURL does not update GONGDAN, so the two can drift apart.
	 */
	public static String GONGDAN=APIBASEURL;
	/**
	 * PASSPHRASE is the only absolute URL among the endpoints and carries its own host. Changing
	 * APIBASEURL therefore does not redirect it.
	 */
	public static String PASSPHRASE="https://mapi.helpdesk.example/osp2016/gnapi/getrand.php";
	/**
	 * LOGINGET and LOGIN point at different scripts, so they are distinct endpoints rather than
	 * two spellings of one.
	 */
	public static String LOGINGET="/osp2016/gnapi/login_v3_9.php?";
	public static String LOGIN="/osp2016/gnapi/app/app_login_v1.php?";
	public static String LOGOUT="/osp2016/gnapi/appTokenCleanup.php?";
	public static String  GETMYINFO="/osp2016/gnapi/getServicerAccountInfo.php?";
	public static String  UPGPS="/osp2016/gnapi/GetPositionInfo_v2.php?";
	public static String  ERWEIMAWORK="/osp2016/gnapi/getTicketSpecialSearch.php?";
	public static String  WOKORDERHONGPOST="/osp2016/gnapi/app/tickets/V1/submitTickets.php?";
	public static String PAYWEIXINWEBINTEFACE="/osp2016/gnapi/embed/serviceCharges.php?";//微信支付界面
	public static String WORKPAY="/osp2016/gnapi/embed/wechatPay.php?";



	public static String TICKETNUMBER="/osp2016/gnapi/app/tickets/V1/ticketNumber.php?";//版本号
	
	//新工单
	public static String NEWWORKORDER="/osp2016/gnapi/app/tickets/V1/getTicketTemplateColumn.php?";//获取模板字段信息
	
	public static String  NEWWORKORDERSUBMIT="/osp2016/gnapi/app/tickets/V1/addTickets.php?";//新工单数据提交
	
	
	//公共接口
	public static String  FUNCTIONSWITCH="/osp2016/gnapi/GetFunctionSwitchState.php?";//功能开关接口 获取公司TOKEN
	
	/**
	 * CALL and PHONE use the "/api/v1" prefix. Every other relative path here lives under
	 * "/osp2016".
	 */
	public static String  CALL="/api/v1/callCenter?";//呼叫中心接口
    
	public static String  PHONE="/api/v1/authorityCall?";//小号接口
	
	/**
	 * These four paths sit under "/osp2016/ticket/gnapi" rather than "/osp2016/gnapi". GETTEMPLATE
	 * and CETTEMPLATEINFO share script names with GETXINJIANWORKFORMTEMP and GETFORMINFO, but the
	 * directories differ, so they address different endpoints.
	 */
	public static String DELETESPARESHEET="/osp2016/ticket/gnapi/delTicketFormData.php?";//删除备用表格
	public static String ADDSPARESHEET="/osp2016/ticket/gnapi/addTicketFormData.php?";//修改备用表格
	public static String GETTEMPLATE="/osp2016/ticket/gnapi/getTicketFormColumn.php?";//获取表单模板接口
	public static String CETTEMPLATEINFO="/osp2016/ticket/gnapi/getTicketFormData.php?";//获取备用表单表格信息
	
	
	public static String NEWMODFY="/osp2016/gnapi/execContacter.php?";//修改模板
	
	/*
	 * 联系人功能接口
	 * GETLIANXIRENINFO
	 * GETLIXNXIRENMOBAN
	 * TWOCLIANXIREN
	 * TWOCLIANXIREN2
	 * GETFUJINCOMPANY
	 */
	
	public static String  GETLIANXIRENINFO="/osp2016/gnapi/getContacterInfo_v1.php?";//获取联系人信息
	
	public static String  GETLIXNXIRENMOBAN="/osp2016/gnapi/getContacterTemplate_v1.php?";//获取联系人模板
	
	public static String  TWOCLIANXIREN="/osp2016/gnapi/apiGetContacterList_c.php?";//搜索联系人
	
	public static String  TWOCLIANXIREN2="/osp2016/gnapi/apiGetContacterList_v2.php?";//搜索位置联系人
	
	
	public static String  GETFUJINCOMPANY="/osp2016/gnapi/getCompanyMapInfo_v1.php?";//获取附近用户
	
	
	
	/*
	 *  工单接口
	 */
	

	public static String  WORKORDERLIST="/osp2016/gnapi/app/tickets/V1/getTicketTemplate.php?";//获取模板信息
	
	public static String  WORKORDERINFO="/osp2016/gnapi/app/tickets/V1/getTicketInfo.php?";//获取工单信息
	
	/**
	 * WORKORDERCUSTOMFILES holds the same path as NEWWORKORDER but is a separate field. Editing
	 * one leaves the other unchanged.
	 */
	public static String  WORKORDERCUSTOMFILES="/osp2016/gnapi/app/tickets/V1/getTicketTemplateColumn.php?";//获取信息
	
	public static String  WORKOREDERDESCRINFO="/osp2016/gnapi/app/tickets/V1/ticketList.php?";//工单列表
	
	public static String  SCREEN="/osp2016/gnapi/ticketAdvancedQuery.php?";//高级筛选
    
	public static String  WORKFROMSUBMIT="/osp2016/gnapi/app/tickets/V1/updateTicketForm.php?";//工单列表详情页面修改提交
	
	public static String  GETROLEINFO="/osp2016/gnapi/apiGetRoleInfo.php?";//列表任务模板及数据接口
	
	public static String  WORKORDERWEIDUCOUNT="/osp2016/gnapi/ticketCount.php?";//我的带办理的工单数量
	public static String  WORKORDERHONG="/osp2016/gnapi/getMacrosList.php?";//添加回复时候的宏
	
	public static String  WORKORDERLIUZHUAN="/osp2016/gnapi/updateReplyMsg.php?";//工单流转
	
	public static String  WORKCOPGIVE="/osp2016/gnapi/getTicketCopyUserList.php?";
	
	
	
	/**
	 * This path and WORKOREDERDESCRINFO both live under "app/tickets/V1" but name different
	 * scripts, ticketQueryList versus ticketList.
	 */
	public static String  WORKORDERCLASSFIYZI="/osp2016/gnapi/app/tickets/V1/ticketQueryList.php?";//工单分类字段筛选
	
	public static String  GETWORKCOMPANYMOBAN="/osp2016/gnapi/getTicketCompanyTemplate.php?";//创建工单时获取企业模板信息
	
	public static String  GETWORKORDERLIANXIREN="/osp2016/gnapi/getTicketContacter.php?";//获取联系人信息
	public static String  GETWORKORDERSERVICE="/osp2016/gnapi/getTicketServiceUserList.php?";//获取客服的人信息
	public static String  GETWORKINFOLIANXIREN="/osp2016/gnapi/getTicketContacterInfo.php?";//获取联系人信息   第三步  
	public static String  GETWORKTEMPLIANXIREN="/osp2016/gnapi/getTicketContacterTemplate.php?";//获取联系人模板   信息  第三步的下一步
	
	public static String  GETCUSTTEMPLIST="/osp2016/gnapi/app/tickets/V1/getCustomerTemplate.php?";//获取公司模板列表   第二步
	
	public static String  GETCUSTOMERTEMPFIELD="/osp2016/gnapi/app/tickets/V1/getCustomerAllField.php?";//获取模板中的头部信息   第三步之后
	
	
	public static String  GETCOMPPROMOREN="/osp2016/gnapi/app/tickets/V1/getCustomerFieldValue.php?";//获取客户   仅兄第四步
	
	public static String  GETWORKCOMPANYCETCUST="/osp2016/gnapi/app/tickets/V1/getTicketCheckedValue.php?";//获取联系人信息   仅兄第五步
	
	
	
	public static String  GETXINJIANWORKFORMTEMP="/osp2016/gnapi/app/tickets/V1/getTicketFormColumn.php?";//获取表单模板信息   
	
	public static String  GETFORMINFO="/osp2016/gnapi/app/tickets/V1/getTicketFormData.php?";//获取表单表格信息
	
	public static String  ADDWORKFROM="/osp2016/gnapi/app/tickets/V1/addTicketForm.php?";//添加工单表格信息
	
	public static String DELETEFORM="/osp2016/gnapi/app/tickets/V1/delTicketForm.php?";//删除表格
	
	public static String  RETURNJILU="/osp2016/gnapi/app/tickets/V1/getReplyMsg.php?";//返回聊天的记录
	
	
	
	/*
	 * 联系人的工单获取支持客服列表
	 */
	
	public static String  GETDISTRIBUTEDANDNEW="/osp2016/gnapi/GetServiceTodoorInfo.php?";//服务人员列表
	
	
	public static String  ACCESSTASKRECORD="/osp2016/gnapi/getAppTurnMissionInfo.php?";//列表信息

	
	public static String  POSTNEWVISITTASK="/osp2016/gnapi/updateOrderInfo.php?";//更新回访单
	
	public static String  GETVISITTASKINOF="/osp2016/gnapi/getOrderColumnValue.php?";//获取回访单信息
	
	public static String  GETVISISTASK="/osp2016/gnapi/getOrderColumnInfo.php?";//获取回访单数据和数据及回访单显示字段
	
	public static String  COMPANYINFO="/osp2016/gnapi/getCompanyInfoApp.php?";//查看台的公司信息
	public static String  SETCOMPANYINFO="/osp2016/gnapi/execCompany.php?";//  修改公司信息
	
	public static String  GETZXINGWORKLIST="/osp2016/gnapi/ticketListData.php?";//获取执行工单列表
	public static String  SETZXINGWORK="/osp2016/gnapi/ticketChange.php?";//执行工单
	

	
	public static String  GETCUTS="/osp2016/gnapi/GetCustMenu.php?";//查看台显示公司
	public static String  CREATECOMPANY="/osp2016/gnapi/AppCreateCompany.php?";//创建公司
	public static String  COMPANYTEMPLATE="/osp2016/gnapi/getCompanyTemplate.php?";//获取创建公司模板
	
	public static String  GETCOMPANYSERVICE="/osp2016/gnapi/GetClientByCompanyId_v4_3.php?";//根据公司id获取服务商
	/**
	 * This path differs from GETCOMPANYSERVICE only in its script's version suffix. Both remain
	 * separately addressable, and callers choose one by field name.
	 */
	public static String  GETCOMPANYSERVICEv1="/osp2016/gnapi/GetClientByCompanyId_v4_4.php?";//根据公司id获取服务商
	
	
	public static String  REQUESTCOMPANYINTERFACE="/osp2016/gnapi/apiGetCompanyList.php?";//根据用户信息请求接口
	
	/**
	 * This path differs from REQUESTCOMPANYINTERFACE only in the "_v1" suffix on the script name.
	 */
	public static String  REQUESTCOMPANYINTERFACE2="/osp2016/gnapi/apiGetCompanyList_v1.php?";//根据位置信息加载公司信息
	
	
	public static String  REQUESTINTERFACESERVICE="/osp2016/gnapi/GetSupportList_v3_7.php?";//服务商接口
	
	/**
	 * Like the other paths, this ends in "?", so a caller's parameter string must not begin with
	 * another "?".
	 */
	public static String  WORKBATCHUPDATA="/osp2016/gnapi/app/tickets/V1/batchUpdateTicketTable.php?";//批量修改
}
