/*
 * Serves a remote text resource as a JavaScript statement. The target URL comes from the path
 * parameter or from the raw query string, and it is checked against an allowed protocol and host
 * list from ConfigUtil before it is read line by line. Each line becomes a single-quoted literal
 * joined with +, and the chain is assigned to scriptData or to the caller's variable name.
 */
package com.calroro.srt.common.servlet;

import com.calroro.srt.common.util.ConfigUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Fetches a remote URL and writes its content back as a JavaScript string variable. Only http and
 * https URLs on the hosts of the setting remote.servlet.allowed.hosts are fetched.
 */
public class RemoteServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void service(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        request.setCharacterEncoding("UTF-8");
        response.setCharacterEncoding("UTF-8");
        String url = request.getQueryString();
        String variable = request.getParameter("variable");

        if (url.contains("path=")) {
            url = request.getParameter("path");
        }
        StringBuffer sb = new StringBuffer();
        URL site = new URL(url);
        Set hosts = ConfigUtil.getSet("remote.servlet.allowed.hosts");
        // Answers 403 unless the scheme is http or https and the lowercased host is in the
        // configured set; a missing setting rejects every request.
        if (!("http".equals(site.getProtocol()) || "https".equals(site.getProtocol()))
                || hosts == null || !hosts.contains(site.getHost().toLowerCase())) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        URLConnection con = site.openConnection();
        BufferedReader in = new BufferedReader(new InputStreamReader(con
                .getInputStream()));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                // Single quotes are swapped for a fixed marker so they cannot end the literal each
                // line is wrapped in.
                line = line.replaceAll("'", "@#@#@#@#@#");
                sb.append("'").append(line).append("'").append("+").append("\n");
            }
        } finally {
            in.close();
        }
        PrintWriter out = response.getWriter();
        // The trailing empty literal closes the + chain: lines a and b give 'a'+ and 'b'+ on
        // separate lines, then '';.
        String result = "var scriptData = " + sb.toString() + "'';";

        // only a plain identifier may be used as the variable name
        if (variable != null && variable.matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
            result = "var " + variable + " = " + sb.toString() + "'';";
        }
        out.write(result);
        out.flush();
    }
}
