-- Part of the stand-in for the app's XMPP server (stubs/xmpp/prosody.cfg.lua), loaded on the user host.
-- Smack 3.2.1 keeps only the last <status/> of a MUC presence (MUCUser.getStatus), and MultiUserChat.create
-- (PushControl.requestAddGroup) needs that one to be "201" (room created); prosody sends 201 first and 110
-- (own presence) last. So on its way to the user, a room presence carrying 201 gets its 201 moved to the end.
local xmlns_muc_user = "http://jabber.org/protocol/muc#user";

local function move_201_last(event)
	local x = event.stanza:get_child("x", xmlns_muc_user);
	if not x then return; end
	local created;
	x:maptags(function (tag)
		if tag.name == "status" and tag.attr.code == "201" then
			created = tag;
			return nil;
		end
		return tag;
	end);
	if created then
		x:add_direct_child(created);
	end
end

module:hook("presence/full", move_201_last, 1000);
