/*
 * Servlet filter that lets an HTTP request through only if its URI starts with a whitelisted
 * prefix or a GET to the license endpoint returns status 200 with a positive "limit"; any other
 * HTTP request gets a 403. init must run first, because it stores the filter config and fills the
 * whitelist that checkUrl reads. The license is queried again for each request outside the
 * whitelist, with no caching.
 */
package com.huawei.nceapaas.licensemgr.request.filter;

import com.alibaba.fastjson.JSONObject;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nceapaas.licensemgr.utils.HTTPClientUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseFilter implements Filter {
    private static final int HTTP_OK = 200;

    private static final String LICENSE_CHECK_URL = "/rest/plat/license/v1/sales/NSSSIPMGER871";

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseFilter.class);
    private static final String CONTENT_TYPE = "application/json;charset=UTF-8";

    private FilterConfig config;

    private final List<String> whiteListUrls = new ArrayList<>();

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.config = filterConfig;
        initConfig();
        LOGGER.info("LicenseFilter init whiteListUrls is {}", whiteListUrls);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {
        LOGGER.debug("LicenseFilter doFilter start");
        // Non-HTTP requests have no URI to match, so they skip the license check entirely.
        if (!(request instanceof HttpServletRequest) || !(response instanceof HttpServletResponse)) {
            chain.doFilter(request, response);
            return;
        }
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String url = httpRequest.getRequestURI();
        // The whitelist is tested first, so the remote call is made only for URIs outside it; for
        // example, /rest/plat/sc/v1/healthcheck/x matches the built-in prefix and triggers no
        // lookup.
        if (!checkUrl(url) && !checkLicense()) {
            LOGGER.debug("the license is Invalid!\uff0curl is {}", url);
            httpResponse.setCharacterEncoding("UTF-8");
            httpResponse.setHeader("Content-Type", CONTENT_TYPE);
            httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        LOGGER.debug("LicenseFilter chain.doFilter");
        chain.doFilter(httpRequest, httpResponse);
    }

    @Override
    public void destroy() {
        LOGGER.info("LicenseFilter destroy");
    }

    /**
     * Returns true on the first entry that is a prefix of the URI, so an entry /rest/a admits both
     * /rest/a/b and /rest/abc; an empty list returns false.
     */
    private boolean checkUrl(String url) {
        for (String whiteListUrl : whiteListUrls) {
            if (url.startsWith(whiteListUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each failure path counts as unlicensed: a ServiceException, a null response or any status
     * other than 200 returns false, so requests are denied.
     */
    private boolean checkLicense() {
        RestfulResponse restRsp = null;
        try {
            restRsp = HTTPClientUtil.get(LICENSE_CHECK_URL);
        } catch (ServiceException e) {
            // Only catch ServiceException.
            LOGGER.error("verifyValidityOfLicense catch ServiceException", e);
            return false;
        }
        if (restRsp == null || restRsp.getStatus() != HTTP_OK) {
            return false;
        }
        String responseContent = restRsp.getResponseContent();
        LOGGER.debug("success to get info of license, responseContent is {}", responseContent);
        JSONObject response = JSONObject.parseObject(responseContent);
        // use get method avoid null exception.
        long limit = response.getLongValue("limit");
        return (limit > 0L);
    }

    /**
     * The health-check path is added even without the init parameter; whiteListURL is split on
     * commas and each entry trimmed, so "/a, /b" yields /a and /b.
     */
    private void initConfig() {
        whiteListUrls.add("/rest/plat/sc/v1/healthcheck");
        String whiteListUrlStr = config.getInitParameter("whiteListURL");
        if (StringUtils.isEmpty(whiteListUrlStr)) {
            return;
        }
        String[] urlArray = whiteListUrlStr.split(",");
        for (String url : urlArray) {
            whiteListUrls.add(url.trim());
        }
    }
}
