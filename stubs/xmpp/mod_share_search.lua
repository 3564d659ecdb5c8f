-- Stand-in for the user search service of the app's XMPP server ("search.<host>", jabber:iq:search with a
-- jabber:x:data form), as PushControl.searchContact/isUserExist use it: the form has the text field "search"
-- and the switch "Username"; the answer is a result form whose rows carry the "jid" (and "Username") of each
-- account of the host whose name matches. "*" in the text stands for any characters, as in the Openfire
-- search plugin; without it the name must match whole (case does not matter).
local st = require "util.stanza";
local usermanager = require "core.usermanager";

-- search.127.0.0.1 searches the accounts of 127.0.0.1
local user_host = module:get_option_string("search_user_host", (module.host:gsub("^search%.", "")));

local xmlns_search = "jabber:iq:search";
local xmlns_data = "jabber:x:data";

module:add_feature(xmlns_search);
module:add_identity("directory", "user", "User Search");

module:hook("iq-get/host/jabber:iq:search:query", function (event)
	local origin, stanza = event.origin, event.stanza;
	origin.send(st.reply(stanza):tag("query", { xmlns = xmlns_search })
		:tag("instructions"):text("Fill in the search text and choose the fields to search."):up()
		:tag("x", { xmlns = xmlns_data, type = "form" })
			:tag("title"):text("User Search"):up()
			:tag("instructions"):text("Fill in the search text and choose the fields to search."):up()
			:tag("field", { var = "FORM_TYPE", type = "hidden" }):tag("value"):text(xmlns_search):up():up()
			:tag("field", { var = "search", type = "text-single", label = "Search" }):tag("required"):up():up()
			:tag("field", { var = "Username", type = "boolean", label = "Username" }):tag("value"):text("1"):up():up());
	return true;
end);

-- "a*b" -> Lua pattern matching the whole name
local function to_pattern(text)
	local parts = {};
	for part in (text .. "*"):gmatch("([^*]*)%*") do
		parts[#parts + 1] = part:gsub("[%^%$%(%)%%%.%[%]%+%-%?]", "%%%0");
	end
	return "^" .. table.concat(parts, ".*") .. "$";
end

module:hook("iq-set/host/jabber:iq:search:query", function (event)
	local origin, stanza = event.origin, event.stanza;
	local form = stanza.tags[1]:get_child("x", xmlns_data);
	if not form then
		origin.send(st.error_reply(stanza, "modify", "bad-request", "Only the data form search is offered"));
		return true;
	end
	local values = {};
	for field in form:childtags("field") do
		if field.attr.var then
			values[field.attr.var] = field:get_child_text("value");
		end
	end
	local text = values["search"];
	local by_username = values["Username"] == "1" or values["Username"] == "true";
	if not text or text == "" then
		origin.send(st.error_reply(stanza, "modify", "not-acceptable", "No search text"));
		return true;
	end

	local reply = st.reply(stanza):tag("query", { xmlns = xmlns_search })
		:tag("x", { xmlns = xmlns_data, type = "result" })
			:tag("field", { var = "FORM_TYPE", type = "hidden" }):tag("value"):text(xmlns_search):up():up()
			:tag("reported")
				:tag("field", { var = "jid", label = "JID", type = "jid-single" }):up()
				:tag("field", { var = "Username", label = "Username", type = "text-single" }):up()
			:up();
	if by_username then
		local pattern = to_pattern(text:lower());
		for username in usermanager.users(user_host) do
			if username:lower():match(pattern) then
				reply:tag("item")
					:tag("field", { var = "jid" }):tag("value"):text(username .. "@" .. user_host):up():up()
					:tag("field", { var = "Username" }):tag("value"):text(username):up():up()
				:up();
			end
		end
	end
	origin.send(reply);
	return true;
end);
