/*
 * Abstract base servlet that authenticates every GET and POST before handing the request to the
 * subclass's process method. A static initializer builds the error, index and main page paths from
 * configured properties. doPost accepts either an AUTH_TOKEN parameter, resolved through
 * ISLogin.crossLogin, or a user stored in the existing session, then checks URI access with
 * UserAccessBean. Any failure forwards to the index page with a reason code. Exceptions go through
 * handelException, which forwards or includes the error page depending on whether the response is
 * committed.
 */
package com.evletix.intserv.basic.auth;

import com.evletix.intserv.basic.auth.login.ISLogin;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.auth.user.UserAccessBean;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Title: RootServlet
 * </p>
 * <p>
 * Description: root servlet of all servlets by the facade folder
 * </p>
 */
public abstract class RootServlet extends HttpServlet
{
	private static final long serialVersionUID = -8752432991587973748L;
	/**
	 * 默认error jsp定值
	 */
	public static String ERROR_PAGE = "/intserv/facade/default/error.jsp";
	/**
	 * 默认index jsp定值
	 */
	public static String INDEX_PAGE = "/intserv/facade/default/index.jsp";
	/**
	 * 默认main jsp定值
	 */
	public static String MAIN_PAGE = "/intserv/facade/default/main.jsp";
	/**
	 * 默认facade = default
	 */
	public static String facade     = "default";
	public static boolean templatized = false;
	/**
	 * Runs once per class load, so the facade name and page paths are shared by every subclass. An
	 * exception prints its stack trace and keeps whatever assignments had already happened, or the
	 * default paths if none had.
	 */
	static
	{
		try
		{
			facade = Property.getProperty(0, "INTSERV_FACADE",
					"default");
			ERROR_PAGE = "/intserv/facade/"+facade+"/error.jsp";
			INDEX_PAGE = "/intserv/facade/"+facade+"/index.jsp";
			MAIN_PAGE = "/intserv/facade/"+facade+"/main.jsp";
			// With the TILES engine the paths become dotted definition names, e.g. facade default
			// gives /intserv.facade.default.error.screen instead of a JSP path.
			if("TILES".equalsIgnoreCase(Property.getProperty(0, "TEMPLATE_ENGINE",
				"NONE")))
			{
				templatized = true;
				ERROR_PAGE = "/intserv.facade."+facade+".error.screen";
				INDEX_PAGE = "/intserv.facade."+facade+".index.screen";
				MAIN_PAGE = "/intserv.facade."+facade+".main.screen";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 指定编码
	 */
	public final static String REQ_CHAR_ENCODING = "UTF-8";
	/**
	 * 日志对象
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	public RootServlet()
	{
		super();
	}

	/**
	 * Initialize servlet
	 */
	public void init() throws ServletException
	{
	}

	/**
	 * Authenticates the request by cross-login token or session user, then processes it.
	 */
	public final void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			// The encoding must be set before any parameter is read, so it comes ahead of the
			// AUTH_TOKEN lookup. Failures are ignored, and the request keeps its existing
			// encoding.
			request.setCharacterEncoding(REQ_CHAR_ENCODING);
		}
		catch (Throwable t)
		{
		}
		debug("Request URL:" + request.getRequestURL());
		ISUser user = null;
		// The try also covers the login-page forwards, so an exception thrown there reaches
		// handelException just like one from process.
		try
		{
			// A non-empty token takes precedence over the session; an empty string is treated the
			// same as no token.
			String wink_token = request.getParameter("AUTH_TOKEN");
			if (wink_token != null && !"".equals(wink_token))
			{
				user = ISLogin.crossLogin(request, wink_token);
				if (user == null)
				{
					gotoLoginPage(request, response, "crossDeny");
					return;
				}

				// check access right here
				if (!UserAccessBean.checkURI(user, request))
				{
					gotoLoginPage(request, response, "authDeny");
					return;
				}
			}
			else
			{
				// get valid session from http request
				HttpSession session = request.getSession(false);

				// getSession(false) never creates a session, so a request without one gets null
				// here rather than a fresh, empty session.
				if (session == null)
				{
					gotoLoginPage(request, response, "sessionLost");
					return;
				}

				// A session without the INTSERV_USER attribute gets the same sessionLost reason as
				// no session at all.
				user = (ISUser) session.getAttribute("INTSERV_USER");

				// must have login action
				if (user == null)
				{
					gotoLoginPage(request, response, "sessionLost");
					return;
				}

				// check access right here
				if (!UserAccessBean.checkURI(user, request))
				{
					gotoLoginPage(request, response, "authDeny");
					return;
				}
			}

			// process the request
			process(request, response, user);
		}
		catch (Exception ex)
		{
			// handle the exception
			handelException(request, response, ex);
		}
	}

	protected void gotoLoginPage(HttpServletRequest request,
			HttpServletResponse response,
			String loginMsg) throws ServletException, IOException
	{
		// Stores the original URI, servlet path, parameters and reason code as request attributes,
		// so the index page forwarded to below can read them.
		request.setAttribute("is_loginFwdURI", request.getRequestURI());
		request.setAttribute("is_loginFwdPath", request.getServletPath());
		request.setAttribute("is_fwdParamMap", getParameterMap(request));
		request.setAttribute("is_loginMsg", loginMsg);
		forward(request, response, RootServlet.INDEX_PAGE);
	}

	protected Map getParameterMap(HttpServletRequest request)
	{
		Map map = null;
		try
		{
			// The fallback builds an equivalent map by hand. A parameter with exactly one value
			// maps to a String, and any other count maps to its String array, e.g. a=1&b=2&b=3
			// gives a to "1" and b to ["2","3"].
			map = request.getParameterMap();
		}
		catch (Throwable t)
		{
			map = new HashMap();
			Enumeration names = request.getParameterNames();
			while (names.hasMoreElements())
			{
				String name = (String) names.nextElement();
				String[] values = request.getParameterValues(name);
				if (values != null && values.length == 1)
					map.put(name, values[0]);
				else
					map.put(name, values);
			}
		}
		return map;
	}

	public final void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		// GET and POST share one path; both are final, so subclasses can change behaviour only
		// through process.
		doPost(request, response);
	}

	public final void service(HttpServletRequest request,
							  HttpServletResponse response)
			throws ServletException, IOException
	{
		// Overridden only to make it final. HttpServlet.service still dispatches by HTTP method,
		// so methods other than GET and POST get the base class's handling.
		super.service(request, response);
	}

	/**
	 * implement this method with business logic
	 */
	public abstract void process(HttpServletRequest request,
			HttpServletResponse response, ISUser user) throws Exception;

	public void destroy()
	{
		super.destroy();
	}

	protected void debug(Object obj)
	{
		log.debug(obj);
	}

	protected void debug(Object obj, Throwable thr)
	{
		log.debug(obj, thr);
	}

	/**
	 * forward the request
	 * 
	 * @param request
	 * @param response
	 * @param url
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void forward(HttpServletRequest request,
			HttpServletResponse response, String url) throws ServletException,
			IOException
	{
		// A request dispatcher accepts paths relative to the current request, unlike include,
		// which resolves through the servlet context and needs a context-relative path.
		RequestDispatcher rd = request.getRequestDispatcher(url);
		rd.forward(request, response);
	}

	/**
	 * Include the output of the request
	 * 
	 * @param request
	 * @param response
	 * @param url
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void include(HttpServletRequest request,
			HttpServletResponse response, String url) throws ServletException,
			IOException
	{
		// Include the output of the request
		RequestDispatcher rd = getServletContext().getRequestDispatcher(url);
		rd.include(request, response);
	}

	/**
	 * Redirect to the request
	 * 
	 * @param response
	 * @param url
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void redirect(HttpServletResponse response, String url)
			throws ServletException, IOException
	{
		// Redirect to the request
		response.sendRedirect(response.encodeRedirectURL(url));
	}

	/**
	 * Handle the Exception; any exception thrown while handling is rethrown as a RuntimeException.
	 * 
	 * @param request
	 * @param response
	 * @param exception
	 */
	protected void handleError(HttpServletRequest request,
			HttpServletResponse response, Exception exception)
	{
		try
		{
			// Lets callers without a throws clause use handelException: checked exceptions come
			// back wrapped in a RuntimeException, and unchecked ones are rethrown unchanged.
			handelException(request, response, exception);
		}
		catch (Exception ex)
		{
			if (RuntimeException.class.isInstance(ex))
				throw (RuntimeException) ex;
			else
				throw new RuntimeException(ex);
		}
	}

	/**
	 * Handel the Exception: a ServletException is rethrown, anything else shows the error page.
	 * 
	 * @param request
	 * @param response
	 * @param exception
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void handelException(HttpServletRequest request,
								   HttpServletResponse response,
			Exception exception) throws ServletException, IOException
	{
		log.info("Exception caught: " + exception);
		log.debug(exception);
		// rethrow servlet exceptions as they are
		if (ServletException.class.isInstance(exception))
		{
			// A ServletException goes back to the container unchanged, so this class renders no
			// error page for it.
			throw (ServletException) exception;
		}

		//set the exception to the attribute
		request.setAttribute("url", request.getRequestURI());
		// Uses the standard servlet and JSP error attribute names, so the error page can read the
		// exception as it would for a container-handled error.
		request.setAttribute("javax.servlet.error.exception", exception);
		request.setAttribute("javax.servlet.jsp.jspException", exception);
		// Forwarding after the response is committed throws IllegalStateException, so a committed
		// response has the error page appended through include instead.
		if (!response.isCommitted())
		{
			
			forward(request, response, ERROR_PAGE);
		}
		else
		{
			try
			{
				// Failures while including are only logged, since the committed response can no
				// longer be redirected to an error page.
				include(request, response, ERROR_PAGE);
			}
			catch (IOException e)
			{
				log
						.error(
								"IOException when trying to include the error page path "
										+ ERROR_PAGE, e);
			}
			catch (ServletException e)
			{
				log
						.error(
								"ServletException when trying to include the error page path "
										+ ERROR_PAGE, e);
			}
		}
	}

	/**
	 * 设置是否只读
	 * 
	 * @param request
	 * @param isReadonly
	 */
	protected void setReadonly(HttpServletRequest request, boolean isReadonly)
	{
	    // The boolean is autoboxed, so readers of this attribute get a Boolean.
	    request.setAttribute("com.evletix.intserv.basic.auth.READONLY", isReadonly);
	}
}
