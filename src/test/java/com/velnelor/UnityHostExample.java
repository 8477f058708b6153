package com.velnelor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The start: plays the Unity host's part. Runs the steps of -Dsteps, separated by ";":
 * a MainActivity method as Unity calls it ("Login", "Pay:item1,info,uid", "step:3,1"),
 * "click:<view id name>", "page:<url>", "signin:<form>", "result:<resultCode>[,key=value...]" and "back".
 * After each step it prints the clickable views of the topmost dialog, and the address its web view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        UnityHost.stepServer();
        UnityHost host = new UnityHost();
        System.out.println("platform server stand-in at " + UnityHost.server.baseUrl());
        System.out.println("clickable: " + host.clickable());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String[] parts = step.split(":", 2);
            String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
            switch (parts[0]) {
                case "click":
                    host.click(parts[1]);
                    break;
                case "page":
                    UnityHost.load(parts[1]);
                    break;
                case "signin":
                    // The shown page posts the form to itself, or with form_post (Apple) to its redirect_uri.
                    Uri shown = Uri.parse(shadowOf(UnityHost.webView()).getLastLoadedUrl());
                    boolean formPost = "form_post".equals(shown.getQueryParameter("response_mode"));
                    UnityHost.load(UnityHost.post(formPost ? shown.getQueryParameter("redirect_uri") : shown.toString(), parts[1]));
                    break;
                case "result":
                    Intent data = new Intent();
                    for (int i = 1; i < args.length; i++) {
                        String[] pair = args[i].split("=", 2);
                        data.putExtra(pair[0], pair[1]);
                    }
                    host.result(Integer.parseInt(args[0]), data);
                    break;
                case "back":
                    host.back();
                    break;
                default:
                    call(host.activity, parts[0], args);
                    UnityHost.settle();
            }
            System.out.println("clickable: " + host.clickable());
            if (UnityHost.webView() != null) {
                System.out.println("page: " + shadowOf(UnityHost.webView()).getLastLoadedUrl());
            }
        }
    }

    /** Calls a public MainActivity method by name, with String or int arguments, as Unity does. */
    private static void call(MainActivity activity, String name, String[] args) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                method.invoke(activity, values);
                return;
            }
        }
        throw new IllegalArgumentException("MainActivity has no public method " + name + " with " + args.length + " arguments");
    }
}
