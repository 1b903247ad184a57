/*
 * Stand-in for the insurer's back end: the voice servlet that reads the return visit's questions aloud
 * (EsDownLoad posts the form, SpeexPlayer plays the reply).
 */
package backend.call;

import backend.Db;
import backend.Row;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * POST voiceText, voiceType (the language, 1 or 2), compression (2: Speex), authToken (the voiceToken
 * TopicNext issued with the question), userId (the agent's user, may be empty). The reply is an Ogg
 * Speex file (narrowband, 8 kHz mono) of the question. Speech itself cannot be made here: the
 * question is read as a pattern of short tones, one for each character, its pitch taken from the
 * character, a rest at punctuation; voiceType 2 is read a fifth higher. A token is good for
 * TOKEN_MINUTES and only for its own question's text.
 */
public class VoiceSynthesisServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public static final String PATH = "/voice/servlet/voiceSynthesis";

    /** A visit lasts at most 30 minutes; so does a question's token. */
    static final int TOKEN_MINUTES = 30;

    private static final int RATE = 8000;
    private static final int NARROWBAND = 0;
    private static final int QUALITY = 8;
    private static final int TONE_MS = 160;
    private static final int GAP_MS = 40;
    private static final int REST_MS = 200;
    /** The longest reading, in characters. */
    private static final int MAX_CHARS = 300;

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        req.setCharacterEncoding("UTF-8");
        String text = req.getParameter("voiceText");
        String token = req.getParameter("authToken");
        String userId = req.getParameter("userId");
        String compression = req.getParameter("compression");
        if (compression != null && !compression.trim().isEmpty() && !"2".equals(compression.trim())) {
            refuse(resp, HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE,
                    "compression " + compression + " is not served: 2 (Speex)");
            return;
        }
        Row t = token == null ? null : Db.one("select * from eis_call_voice_token where token = ?", token.trim());
        if (t == null || System.currentTimeMillis() - t.date("issue_time").getTime() > TOKEN_MINUTES * 60_000L) {
            refuse(resp, HttpServletResponse.SC_FORBIDDEN, "authToken is not a live voice token");
            return;
        }
        if (text == null || !text.equals(t.str("question"))) {
            refuse(resp, HttpServletResponse.SC_FORBIDDEN, "voiceText is not the question of the token");
            return;
        }
        if (userId != null && !userId.trim().isEmpty() && Db.one("select 1 from t_user u join eis_call_task k"
                + " on k.agent_id = u.raw_staff_id where u.user_id = ? and k.task_id = ?", userId.trim(),
                t.lng("task_id")) == null) {
            refuse(resp, HttpServletResponse.SC_FORBIDDEN, "the task is not the user's");
            return;
        }
        int voiceType = 1;
        try {
            voiceType = Integer.parseInt(req.getParameter("voiceType").trim());
        } catch (RuntimeException e) {
            // the language of the task's session
            voiceType = t.integer("voice_type") == null ? 1 : t.integer("voice_type");
        }
        byte[] spx = speak(text, voiceType);
        resp.setContentType("audio/ogg");
        resp.setContentLength(spx.length);
        resp.getOutputStream().write(spx);
    }

    private static void refuse(HttpServletResponse resp, int status, String text) throws IOException {
        resp.setStatus(status);
        resp.setContentType("text/plain; charset=UTF-8");
        resp.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text as an Ogg Speex file of tones. */
    static byte[] speak(String text, int voiceType) throws IOException {
        short[] pcm = tones(text, voiceType);
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(NARROWBAND, QUALITY, RATE, 1);
        int frame = encoder.getFrameSize();
        File file = Files.createTempFile("voice", ".spx").toFile();
        try {
            OggSpeexWriter writer = new OggSpeexWriter(NARROWBAND, RATE, 1, 1, false);
            writer.open(file);
            writer.writeHeader("Encoded with: " + SpeexEncoder.VERSION);
            byte[] in = new byte[frame * 2];
            byte[] out = new byte[1024];
            for (int start = 0; start < pcm.length; start += frame) {
                for (int i = 0; i < frame; i++) {
                    short s = start + i < pcm.length ? pcm[start + i] : 0;
                    in[2 * i] = (byte) s;
                    in[2 * i + 1] = (byte) (s >> 8);
                }
                encoder.processData(in, 0, in.length);
                int n = encoder.getProcessedData(out, 0);
                if (n > 0) {
                    writer.writePacket(out, 0, n);
                }
            }
            writer.close();
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }

    /** 16-bit PCM at RATE: a tone per letter, digit or ideograph, a rest at anything else. */
    static short[] tones(String text, int voiceType) {
        double base = voiceType == 2 ? 330.0 : 220.0;
        List<short[]> parts = new ArrayList<>();
        int total = 0;
        int chars = 0;
        for (int i = 0; i < text.length() && chars < MAX_CHARS; i++) {
            char c = text.charAt(i);
            if (c == '|') {
                continue;
            }
            chars++;
            short[] part;
            if (Character.isLetterOrDigit(c)) {
                double freq = base * Math.pow(2, (c % 12) / 12.0);
                part = new short[samples(TONE_MS + GAP_MS)];
                int tone = samples(TONE_MS);
                int ramp = samples(10);
                for (int k = 0; k < tone; k++) {
                    double env = Math.min(1.0, Math.min(k, tone - 1 - k) / (double) ramp);
                    part[k] = (short) (Math.sin(2 * Math.PI * freq * k / RATE) * 9000 * env);
                }
            } else {
                part = new short[samples(REST_MS)];
            }
            parts.add(part);
            total += part.length;
        }
        short[] pcm = new short[Math.max(total, samples(REST_MS))];
        int at = 0;
        for (short[] p : parts) {
            System.arraycopy(p, 0, pcm, at, p.length);
            at += p.length;
        }
        return pcm;
    }

    private static int samples(int ms) {
        return RATE * ms / 1000;
    }
}
