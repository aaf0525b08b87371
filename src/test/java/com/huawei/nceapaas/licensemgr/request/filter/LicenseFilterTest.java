/*
 * Checks that LicenseFilter lets whitelisted URIs, the health check and non-HTTP requests through
 * to the chain, and answers 403 for any other URI when the licence service refuses or cannot be
 * reached. Each test first sets the JVM-wide "restful.url" property, because the filter's licence
 * check reads it. Requests and FilterConfig are Mockito mocks, and the outcome is judged only by
 * calls on the chain and response mocks.
 */
package com.huawei.nceapaas.licensemgr.request.filter;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import licenseserver.LicenseServer;
import org.junit.Test;

public class LicenseFilterTest {
    /**
     * The REST client prepends this property's value to each GET path.
     */
    private static final String RESTFUL_URL = "restful.url";

    /**
     * JUnit 4 builds a new test instance per method, so each test gets fresh mocks and its verify
     * counts start at zero.
     */
    private final FilterChain chain = mock(FilterChain.class);

    private final HttpServletResponse response = mock(HttpServletResponse.class);

    @Test
    public void whiteListedAndNonHttpRequestsPass() throws Exception {
        // Nothing listens here, so a licence check made by mistake would end in sendError, which
        // the final never() check rejects.
        System.setProperty(RESTFUL_URL, closedUrl());
        HttpServletRequest listed = request("/rest/b/x");
        // "/rest/b/x" sits below the second entry, which comes after a comma and a space.
        filter("/rest/a, /rest/b").doFilter(listed, response, chain);
        // The health check passes even with no init parameter.
        LicenseFilter filter = filter(null);
        HttpServletRequest health = request("/rest/plat/sc/v1/healthcheck");
        filter.doFilter(health, response, chain);
        // A plain ServletRequest has no URI to match, yet it is still expected to go down the
        // chain.
        ServletRequest plainRequest = mock(ServletRequest.class);
        ServletResponse plainResponse = mock(ServletResponse.class);
        filter.doFilter(plainRequest, plainResponse, chain);
        // Plain verify means exactly one call, so each request must reach the chain once.
        verify(chain).doFilter(listed, response);
        verify(chain).doFilter(health, response);
        verify(chain).doFilter(plainRequest, plainResponse);
        verify(response, never()).sendError(anyInt());
    }

    @Test
    public void refusedLicenceGets403() throws Exception {
        // Port 0 makes the OS pick a free port, which is then read back from the server address.
        HttpServer server = LicenseServer.start(0);
        try {
            verifyForbidden("http://localhost:" + server.getAddress().getPort());
        } finally {
            // Stopping in finally frees the port even when a verification fails.
            server.stop(0);
        }
        verify(response).setHeader("Content-Type", "application/json;charset=UTF-8");
    }

    @Test
    public void unreachableLicenceServiceGets403() throws Exception {
        // The connection failure becomes a ServiceException, and the filter must still deny the
        // request.
        verifyForbidden(closedUrl());
    }

    private LicenseFilter filter(String whiteList) throws Exception {
        FilterConfig config = mock(FilterConfig.class);
        // With a null argument, the init parameter reads as absent.
        when(config.getInitParameter("whiteListURL")).thenReturn(whiteList);
        LicenseFilter filter = new LicenseFilter();
        filter.init(config);
        return filter;
    }

    private HttpServletRequest request(String uri) {
        HttpServletRequest request = mock(HttpServletRequest.class);
        // Only the URI is stubbed, so every other getter gives Mockito's defaults.
        when(request.getRequestURI()).thenReturn(uri);
        return request;
    }

    private static String closedUrl() throws IOException {
        // The port is free when bound and is closed on return, so the URL leads to a port with no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    private void verifyForbidden(String restfulUrl) throws Exception {
        System.setProperty(RESTFUL_URL, restfulUrl);
        // "/rest/c" matches no entry, which forces the licence check.
        filter("/rest/a, /rest/b").doFilter(request("/rest/c"), response, chain);
        verify(response).sendError(HttpServletResponse.SC_FORBIDDEN);
        // Both any() matchers mean the chain got no call at all.
        verify(chain, never()).doFilter(any(), any());
    }
}
