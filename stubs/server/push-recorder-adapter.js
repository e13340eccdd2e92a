// Stand-in for a push service (a Parse Server push adapter): no push service can be reached from
// here, so each push is recorded as a JSON file in a folder, with its data and the installations
// it was addressed to. Option: folder.
const fs = require('fs');
const path = require('path');

module.exports = function PushRecorderAdapter(options) {
  const folder = options.folder;
  let count = 0;
  return {
    getValidPushTypes() {
      return ['android', 'ios'];
    },
    send(body, installations) {
      fs.mkdirSync(folder, { recursive: true });
      const devices = installations.map(({ objectId, deviceType, deviceToken }) => ({ objectId, deviceType, deviceToken }));
      const name = `${Date.now()}-${process.pid}-${count++}.json`;
      fs.writeFileSync(path.join(folder, name), JSON.stringify({ data: body.data, installations: devices }, null, 2));
      return Promise.resolve(devices.map(device => ({ transmitted: true, device })));
    },
  };
};
