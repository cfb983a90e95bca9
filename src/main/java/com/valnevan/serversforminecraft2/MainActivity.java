/*
 * Runs the app's main screen. On creation it checks that the game is installed and that the
 * multiplayer name in its options file is valid, offering to replace a bad name with a random one
 * and then stopping the game's background process. When the options menu is created it loads the
 * server data from a JSON file on external storage and builds a stacked list of server rows, a
 * looping carousel of featured servers and a category spinner that hides or shows rows. Drawer
 * items share the app, open store pages or a website, start support emails, or show help and
 * disclaimer dialogs.
 */
package com.valnevan.serversforminecraft2;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Public so that a recreated carousel page can reach the pager adapter through its activity.
     */
    public FeaturedServersPagerAdapter adapter;
    public final static int LOOPS = 1000;
    public final static int PAGES = 5;
    /**
     * The pager starts in the middle of the 5 * 1000 = 5000 looping positions, at 2500, which is 0
     * modulo 5, so the first featured server shows with about 2500 pages of room in each
     * direction.
     */
    public final static int FIRST_PAGE = MainActivity.PAGES * MainActivity.LOOPS / 2;
    public final static float BIG_SCALE = 1.0f;
    public final static float SMALL_SCALE = 1.0f;
    /**
     * Both scales are 1.0, so the difference is 0 and scrolling leaves every page at full size.
     */
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    public ViewPager pager;

    private CategoryType curServerCategoryType;

    List<Server> serverList;

    private ServersObject serversObject;

    /**
     * Server rows in the order they were added; the BELOW layout rule and the category filter both
     * work over this list.
     */
    List<RelativeLayout> servers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar becomes the action bar, which the drawer toggle later attaches to.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Appodeal.show(this, Appodeal.BANNER_BOTTOM);
        servers = new ArrayList<>();
        // Only with the game installed is its options file read; otherwise a warning dialog is
        // shown and onCreate does nothing more.
        if (isPackageInstalled("com.mojang.minecraftpe", this)) {
            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard,"games/com.mojang/minecraftpe/options.txt");
            // A missing options file means the game has not been run yet, so only a warning is
            // shown.
            if (file.exists()) {
                // Each line is treated as a key and value separated by a colon.
                final String[] separated = UpdateServers.getInfoFromFileWithNextLine(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe/options.txt").split("\n");

                String username = "";
                int usernameIndex = separated.length;
                for (int i = 0;i<separated.length;i++) {
                    // The -1 limit keeps trailing empty fields, so a line reading mp_username:
                    // still has an element 1, the empty name. If the key appears more than once,
                    // the last match wins.
                    String[] sepStringParts = separated[i].split(":", -1);
                    if (sepStringParts[0].equals("mp_username")) {
                        username = sepStringParts[1];
                        usernameIndex = i;
                    }
                }
                // If no mp_username line is found, username stays empty and fails the check below,
                // and the index stays past the last line. The rewrite then adds the line at the end.
                final int finalI = usernameIndex;

                // A valid name has 3 to 16 letters, digits or underscores and is not the default
                // Steve; for example ab fails on length while Alex_1 passes.
                if (!(username.length() > 2 && username.length() < 17 && username.matches("^([A-Za-z]|[0-9]|_)+$") && !username.equals("Steve"))) {

                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Your username is incorrectly formatted. In order to play multiplayer on Minecraft, you need to format your name.\n\nYour Current Username: " + username);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Format my username for me", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getSaltString returns 15 uppercase letters or digits, which always
                            // passes the check above.
                            String username = getSaltString();
                            String[] newSeparated = new String[Math.max(separated.length, finalI + 1)];
                            int i;
                            for (i = 0; i < separated.length; i++) {
                                newSeparated[i] = separated[i];
                            }
                            newSeparated[finalI] = "mp_username:" + username;
                            String finalString = "";
                            // Lines are joined with newlines, and no newline follows the last one.
                            for (i = 0; i < newSeparated.length - 1; i++) {
                                finalString += newSeparated[i] + "\n";
                            }
                            finalString += newSeparated[newSeparated.length - 1];

                            UpdateServers.setFile(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe/options.txt", finalString);
                            killMinecraft();
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

            }
            else {
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Warning");
                alertDialog.setMessage("In order to ues Servers for Minecraft 2, please run Minecraft at least once.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
        else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Warning");
            alertDialog.setMessage("In order to use Servers for Minecraft 2, you must have Minecraft Pocket Edition installed on your device.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Asks the system to end the game's background processes; this has an effect only while the
     * game is not in the foreground.
     */
    public void killMinecraft() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses("com.mojang.minecraftpe");
    }

    /**
     * Builds a 15-character string from 26 uppercase letters and 10 digits; nextFloat is below 1,
     * so the index stays within 0 to 35.
     */
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 15) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        String saltStr = salt.toString();
        return saltStr;
    }


    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        // Resumes the bottom banner that onCreate showed.
        Appodeal.onResume(this, Appodeal.BANNER_BOTTOM);
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so back leaves the screen only when the drawer is
        // already shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Toolbar toolbar = findViewById(R.id.toolbar);

        Gson gson;

        String info;

        gson = new Gson();

        File file = new File(Environment.getExternalStorageDirectory() + "/valneVan/ServersForMinecraft2/Servers/info.txt");

        // Everything below depends on the saved server JSON; if the file is absent, the drawer
        // toggle, list, pager and spinner stay unset and the method still returns true.
        if (file.exists()) {
            info = UpdateServers.getInfoFromFile(Environment.getExternalStorageDirectory() + "/valneVan/ServersForMinecraft2/Servers/info.txt");
            // Gson parses the file into a ServersObject that supplies the server list and the
            // featured server names.
            serversObject = gson.fromJson(info, ServersObject.class);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the
            // icon to match the drawer's current state.
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            this.pager = findViewById(R.id.myviewpager);
            serverList = serversObject.getServers();

            RelativeLayout serversLayout = findViewById(R.id.serversView);
            for (final Server curServer : serverList) {
                final RelativeLayout curServerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.list_view_item, null);
                TextView serverName = curServerLayout.findViewById(R.id.serverName);
                ImageView serverIcon = curServerLayout.findViewById(R.id.serverIcon);
                serverIcon.setScaleType(ImageView.ScaleType.FIT_XY);

                // Each row needs its own id so that the next row can be placed below it.
                curServerLayout.setId(ViewIdGenerator.generateViewId());

                serverName.setText(curServer.getServerName());
                serverIcon.setImageBitmap(curServer.getIcon());

                // The first row keeps its inflated layout at the top, and each later row is put
                // BELOW the previous one; for example, row 3 anchors to row 2's generated id.
                if (servers.size() > 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.BELOW, servers.get(servers.size()-1).getId());
                    curServerLayout.setLayoutParams(params);
                }

                servers.add(curServerLayout);

                serversLayout.addView(curServerLayout);

                // The handler captures curServer and sends it as JSON in the SERVER extra.
                curServerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson = new Gson();
                        Intent intent = new Intent(MainActivity.this, ViewServerActivity.class);
                        intent.putExtra("SERVER", gson.toJson(curServer));
                        startActivity(intent);
                    }
                });
            }

            final List<String> featuredServersList = serversObject.getFeaturedServers();
            List<Server> featuredServers = new ArrayList<>();
            // Featured servers follow the order of the full list, not the order of the featured
            // names; names must match exactly, including case, and a name listed twice adds its
            // server twice.
            for (Server s : this.serverList) {
                for (String serverName : featuredServersList) {
                    if (s.getServerName().equals(serverName)) {
                        featuredServers.add(s);
                    }
                }
            }

            // The adapter receives the activity, the featured list and the fragment manager, and
            // it also listens for scrolls so it can resize pages.
            adapter = new FeaturedServersPagerAdapter(this, featuredServers, getSupportFragmentManager());
            this.pager.setAdapter(this.adapter);
            this.pager.setOnPageChangeListener(this.adapter);
            // Starting at FIRST_PAGE is what makes getItem give the first page BIG_SCALE.
            this.pager.setCurrentItem(FIRST_PAGE);
            // Three pages on each side stay created, so their views can still be found by tag
            // while scrolling.
            this.pager.setOffscreenPageLimit(3);
            // A negative margin, in pixels, makes neighbouring pages overlap so that their edges
            // show beside the current page.
            this.pager.setPageMargin(-320);

            final Spinner spinner = findViewById(R.id.spinner);
            // values() returns constants in declaration order, so a spinner position indexes both
            // lists the same way and position 0 is ALL.
            List<CategoryType> spinnerCategories = Arrays.asList(CategoryType.values());
            List<String> spinnerCategoriesString = new ArrayList<>();
            for(CategoryType type : spinnerCategories) {
                spinnerCategoriesString.add(type.getName());
            }
            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerCategoriesString);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);


            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    curServerCategoryType = spinnerCategories.get(position);

                    // For a real category, each server's rows are found by name, ignoring case,
                    // and shown if the server lists that category or hidden if it does not; when
                    // two servers' names differ only in case, their rows take the later server's
                    // result.
                    if (curServerCategoryType != CategoryType.ALL) {
                        for (Server s : serverList) {
                            if (s.getCategories().contains(curServerCategoryType)) {
                                for (RelativeLayout curServerLayout: MainActivity.this.servers) {
                                    String serverName = ((TextView)curServerLayout.findViewById(R.id.serverName)).getText().toString();
                                    if (serverName.equalsIgnoreCase(s.getServerName())) {
                                        curServerLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            else {
                                for (RelativeLayout curServerLayout: MainActivity.this.servers) {
                                    String serverName = ((TextView)curServerLayout.findViewById(R.id.serverName)).getText().toString();
                                    if (serverName.equalsIgnoreCase(s.getServerName())) {
                                        curServerLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // ALL undoes any earlier filtering by showing every row.
                        for (RelativeLayout layout1 : MainActivity.this.servers) {
                            layout1.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // No menu items are inflated, and returning true still lets the menu be shown.
        return true;
    }


    /**
     * Shows a one-button dialog whose button only dismisses it.
     */
    public void openDisclaimer() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Disclaimer");
        alertDialog.setMessage("Servers for Minecraft 2 by Blockhaven Studios is not affiliated or endorsed in any way with Mojang AB. Minecraft is owned by Mojang AB, and is in no way related to this app. This app is an unofficial, fan made app.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "I Understand", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * As with the disclaimer, the single neutral button just closes the help text.
     */
    public void openHelp() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Help");
        alertDialog.setMessage("How to Use Servers for Minecraft 2:\nFirst, find your favorite server, then click the \"Add Server\" button\nNext, click the \"Open Minecraft\" button\nNow, Minecraft will be opened. Make sure that your username is a unique valid username. To be a valid username, a username can be 3-16 alphanumeric characters, and/or underscores(_)\nNow, click \"Play\", and then click the server name of the server that you chose earlier.\nFinally, join the server. Some servers require passwords to play, at which you will have to type a password every time you join the server.\n\nIf you have any other problems, suggestions, or questions, please email support@blockhaven.example");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The settings item is reported as handled without doing anything, and other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            // Shares a store link built from this app's package name through a chooser.
            String appPackageName = getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out the Servers for Minecraft 2 app by Blockhaven Studios on Google Play! https://play.google.com/store/apps/details?id=" + appPackageName);
            startActivity(Intent.createChooser(sendIntent, "Share App via"));
        } else if (id == R.id.nav_more_apps) {
            // A market: link needs a store app, so ActivityNotFoundException falls back to the
            // same search on the web.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub: Blockhaven Studios")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/search?q=pub: Blockhaven Studios")));
            }
        } else if (id == R.id.nav_rate) {
            String appPackageName = getPackageName();
            // This uses the same store-app-then-web fallback for this app's own details page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_website) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blockhaven.example"));
            startActivity(browserIntent);
        } else if (id == R.id.nav_submit_server) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@blockhaven.example", null));
            // The subject carries a random number from 0 to 4999, since Math.random is below 1.
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[SERVER SUBMISSION #" + (int)(Math.random() * 5000) + "]");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Give a Description of your server, along with ip, port, name of server, icon, preview image, as well as the games that can be played on your server (Games Allowed [No Other Types Are Allowed]: Survival, Creative, Factions, Survival Games, Mini-Games, Prison, Kit PvP, Skywars, and PvP). \n\n\nWARNING: IF ANY ITEMS ARE MISSING, YOUR SERVER WILL NOT BE ADDED. ALSO, Blockhaven Studios, Inc. HAS EVERY RIGHT TO DENY A SERVER TO BE ADDED, DUE TO ANY REASON APPLICABLE.");
            startActivity(Intent.createChooser(emailIntent, "Submit Server..."));
        } else if (id == R.id.nav_bug_report) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@blockhaven.example", null));
            // Math.random * MAX_VALUE lies in 0 to 2147483647 and MIN_VALUE / 2 is -1073741824, so
            // doubling the sum gives a value from -2147483648 up to 2147483646, which still fits
            // an int.
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[BUG REPORT #" + (int)((Math.random() * Integer.MAX_VALUE + Integer.MIN_VALUE / 2) * 2)+"]");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "[Talk about the bug here] (Please add info about your device, such as the software version, as well as the version of the app).");
            startActivity(Intent.createChooser(emailIntent, "Submit Bug Report..."));
        } else if (id == R.id.nav_help) {
            openHelp();
        } else if (id == R.id.nav_disclaimer) {
            openDisclaimer();
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
