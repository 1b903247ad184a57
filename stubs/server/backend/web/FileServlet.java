/*
 * Stand-in for the insurer's back end: the files the app downloads (APK, PDFs, images), by URL path.
 */
package backend.web;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * GET /a/b/c answers the file backend/files/a/b/c with its length, or 404.
 */
public class FileServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private final Path root;

    public FileServlet(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String uri = req.getRequestURI();
        Path file = root.resolve(uri.startsWith("/") ? uri.substring(1) : uri).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, uri);
            return;
        }
        String type = getServletContext().getMimeType(file.getFileName().toString());
        if (file.getFileName().toString().endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        resp.setContentType(type != null ? type : "application/octet-stream");
        resp.setContentLengthLong(Files.size(file));
        Files.copy(file, resp.getOutputStream());
    }
}
