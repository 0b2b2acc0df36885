/*
 * Builds log text prefixed "MODULE:OPERATION:" from two enums. The enums classify where an entry
 * comes from and what it records. Callers pass the result to the logger as its pattern.
 */
package com.prirator.android.studyfun.sdk.util;

public class LogFormat
{
	// 模块分类
	public enum LogModule
	{
  	NET,		// 网络连接
  	PACKET,	// 消息包
  	SYSTEM,	// 系统信息
  	SERVICE,//service
  	SESSION,//session
  	DB,//数据库
  	FILE,   //文件
  	VIEW,   //页面打开，跳转等
  	HTTP,   //http请求
		SDK
	};
	
	// 操作
	public enum Operation
  {
  	// common
		EXCEPTION,
		CRASH,
  	CONNECT,
		RECONNECT,
		CLOSE,
    NET_STAT,
    HEARTBEAT,
    
    RECEIVE,
    SEND,
    DECODE,
    CODE,
    SYNC,

    INVOKE,
		PROCESS, //暂停/开始，处理消息
		PROCESS_COMPLETE, //退出课堂，消息处理完成
    CALLBACK, // 回调pbc的

		INIT_SDK,
		INIT_LOG,
		INIT_THREADS,
		INIT_NTP,
		INIT_NET,
		INIT_NET_CONNECT,
		INIT_NET_RECEIVER,

		DESTROY,
    
    // 行为动作
    STATE,
    CREATE,
	FILL_DATA,
    REMOVE,
    INSERT,
    UPDATE,
    SELECT,
    DELETE,
    DOWNLOAD,
    UI_REFRESH,
    UI_CLICK,
    UI_OPEN,
    UI_CLOSE,
    REQUEST,
    FAILURE,
    RESPONSE,
	BIND,
		INIT_CALLBACK,
	IMG_UPLOAD_SUCCESS,
	IMG_UPLOAD_FAIL
  };
  
  private LogFormat()
  {
  }
  
  /**
	 * 构建标准输出pattern
	 * 模块:操作:具体内容
	 */
	public static String format( LogModule module, Operation operation, String pattern, Object ... args)
	{
		// With no args the pattern is kept verbatim, so logger placeholders survive. For example,
		// format(NET, NET_STAT, "{}:{} disconnected") gives "NET:NET_STAT:{}:{} disconnected".
		// With args, the pattern is filled by String.format using %-style specifiers.
		if (args.length == 0)
			return module.name()+":"+operation.name()+":"+pattern;
		else
			return module.name()+":"+operation.name()+":" + String.format( pattern, args);
	}
  
  public static String getPacketFormat()
  {
  	// Its %s placeholders are filled only by String.format, that is, when format is given args.
  	return "head:%s\r\nbody:%s";
  }
  
}
